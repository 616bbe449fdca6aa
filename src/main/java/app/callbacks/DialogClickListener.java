package app.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import base.BaseActivity;

import com.ralranor.norsanix.R;
import com.ralranor.norsanix.view.Main;
import com.ralranor.norsanix.view.demo.Activation;
import network.Volley;

import app.purchase.VerifyPurchaseHandler;

/**
 * The constructor value picks the action, and the clicked-button argument is ignored. Types 0 to 2
 * need a Main target; any other type needs an Activation target.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int which;
    public final BaseActivity target;

    public DialogClickListener(final BaseActivity target, final int which) {
        this.which = which;
        this.target = target;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        switch (this.which) {
            case 0: {
                Main main = (Main) this.target;
                // The dialog is dismissed before logout runs.
                dialogInterface.dismiss();
                main.logout();
                break;
            }

            case 1: {
                Main main = (Main) this.target;
                Uri uri = Uri.parse("http://vendor.example/");
                main.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                dialogInterface.dismiss();
                break;
            }

            case 2: {
                Main main = (Main) this.target;
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:info@vendor.example"));
                intent.putExtra(Intent.EXTRA_EMAIL, "info@vendor.example");
                // The mail app is started only when one can handle the intent; otherwise a toast
                // reports it. The dialog is dismissed either way.
                if (intent.resolveActivity(main.getPackageManager()) != null) {
                    main.startActivity(intent);
                } else {
                    Toast.makeText(main.getApplicationContext(), R.string.error_no_email, Toast.LENGTH_SHORT).show();
                }
                dialogInterface.dismiss();
                break;
            }

            default: {
                Activation activation = (Activation) this.target;
                dialogInterface.dismiss();
                // The dialog is dismissed before the logout request is sent. VerifyPurchaseHandler
                // receives both the success and the error result.
                Volley.newRequestQueue(activation.getApplicationContext()).add(new ApiRequest(activation, "https://backend.example/users/logout", new VerifyPurchaseHandler(activation), new VerifyPurchaseHandler(activation), 1));
                break;
            }

        }
    }
}

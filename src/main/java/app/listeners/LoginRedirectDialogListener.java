/*
 * Handles a dialog button. Mode 0 ends the password-change screen: if the "logged_in" preference
 * is true it sets the "log_out" preference to true, otherwise it opens Login. In both cases it
 * dismisses the dialog and finishes the screen. Any other mode only dismisses the dialog.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.dispatch2.DispatchHandler;

import com.ralranor.norsanix.view.forgot.RecoverS3Change;
import com.ralranor.norsanix.view.user.Login;

public final class LoginRedirectDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;

    public LoginRedirectDialogListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode) {
            case 0:
                // In mode 0, target must be a DispatchHandler whose target is a RecoverS3Change;
                // anything else fails with ClassCastException.
                DispatchHandler dispatchHandler = (DispatchHandler) target;
                if (PreferenceManager.getDefaultSharedPreferences(((RecoverS3Change) dispatchHandler.target).getApplicationContext()).getBoolean("logged_in", false)) {
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(((RecoverS3Change) dispatchHandler.target).getApplicationContext()).edit();
                    edit.putBoolean("log_out", true);
                    // apply stores the flag in memory at once and writes it to disk in the
                    // background.
                    edit.apply();
                } else {
                    Intent intent = new Intent(((RecoverS3Change) dispatchHandler.target).getApplicationContext(), Login.class);
                    // If Login is already in the task, the activities above it are cleared and it
                    // is brought forward instead of stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ((RecoverS3Change) dispatchHandler.target).startActivity(intent);
                }
                // The dialog is dismissed before the screen finishes.
                dialogInterface.dismiss();
                ((RecoverS3Change) dispatchHandler.target).finish();
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}

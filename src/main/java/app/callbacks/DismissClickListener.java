package app.callbacks;

import android.content.DialogInterface;

/**
 * Whatever value is passed, every branch only dismisses the dialog; the value just picks which
 * branch runs.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int which;

    public DismissClickListener(final int warning1) {
        this.which = warning1;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        switch (this.which) {
            case 0: {
                dialogInterface.dismiss();
                break;
            }

            case 1: {
                dialogInterface.dismiss();
                break;
            }

            default: {
                dialogInterface.dismiss();
                break;
            }
        }
    }
}

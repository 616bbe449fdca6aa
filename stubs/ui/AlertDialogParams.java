// Stands in for AppCompat's AlertController.AlertParams: what an AlertDialogBuilder has been given.
package ui;

import android.content.Context;
import android.content.DialogInterface;

public final class AlertDialogParams {

    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence neutralButtonText;
    public DialogInterface.OnClickListener neutralButtonListener;
    public boolean cancelable = true;

    public AlertDialogParams(Context context) {
        this.context = context;
    }
}

// Stands in for AppCompat's AlertDialog.Builder: collects the params and builds a framework AlertDialog.
package ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class AlertDialogBuilder {

    public final AlertDialogParams params;

    public AlertDialogBuilder(Context context) {
        params = new AlertDialogParams(context);
    }

    public void setTitle(CharSequence title) {
        params.title = title;
    }

    public void setMessage(CharSequence message) {
        params.message = message;
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.positiveButtonText = text;
        params.positiveButtonListener = listener;
    }

    /** A "Cancel" button. */
    public void setNegativeButton(DialogInterface.OnClickListener listener) {
        params.negativeButtonText = params.context.getText(android.R.string.cancel);
        params.negativeButtonListener = listener;
    }

    public AlertDialog create() {
        return new AlertDialog.Builder(params.context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setCancelable(params.cancelable)
                .setPositiveButton(params.positiveButtonText, params.positiveButtonListener)
                .setNegativeButton(params.negativeButtonText, params.negativeButtonListener)
                .setNeutralButton(params.neutralButtonText, params.neutralButtonListener)
                .create();
    }

    public AlertDialog show() {
        AlertDialog dialog = create();
        dialog.show();
        return dialog;
    }
}

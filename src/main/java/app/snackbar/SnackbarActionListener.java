/*
 * Click listener bound to one SnackbarWrapper. Only the snackbar is kept, so every kind and screen
 * acts the same way.
 */
package app.snackbar;

import android.app.Activity;
import android.view.View;

import widget.SnackbarWrapper;

/** A tap on a snackbar's message dismisses that snackbar, on whichever screen (kind) it shows. */
public final class SnackbarActionListener implements View.OnClickListener {

    public final SnackbarWrapper snackbar;

    public SnackbarActionListener(int kind, Activity screen, SnackbarWrapper snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public final void onClick(View view) {
        snackbar.dismiss(3);
    }
}

/*
 * Keeps the Activation screen and reads its snackbar field at click time. The kind argument is not
 * stored.
 */
package app.ui;

import android.view.View;

import com.ralranor.norsanix.view.demo.Activation;

/** A tap on Activation's snackbar message dismisses it. */
public final class ClickHandler implements View.OnClickListener {

    public final Activation activation;

    public ClickHandler(int kind, Activation activation) {
        this.activation = activation;
    }

    @Override
    public final void onClick(View view) {
        activation.snackbar.dismiss(3);
    }
}

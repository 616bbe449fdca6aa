/*
 * Reads login.snackbar when tapped rather than at construction, so it dismisses whichever snackbar
 * Login holds then.
 */
package base;

import android.view.View;

import com.ralranor.norsanix.view.user.Login;

/** A tap on Login's snackbar message dismisses it. */
public final class SnackbarListener implements View.OnClickListener {

    public final Login login;

    public SnackbarListener(int kind, Login login) {
        this.login = login;
    }

    @Override
    public final void onClick(View view) {
        login.snackbar.dismiss(3);
    }
}

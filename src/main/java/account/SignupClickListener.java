/*
 * Handles taps on Signup's buttons and picks the action by the kind fixed at construction. It only
 * acts on the Signup it holds.
 */
package account;

import android.view.View;

import com.ralranor.norsanix.view.user.Signup;

/** Kind 0 dismisses Signup's snackbar; kind 1, the success popup's button, closes the popup and Signup. */
public final class SignupClickListener implements View.OnClickListener {

    public final Signup signup;
    public final int kind;

    public SignupClickListener(Signup signup, int kind) {
        this.signup = signup;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Any kind other than 1 takes the snackbar branch.
        if (kind == 1) {
            signup.successPopup.dismiss();
            signup.finish();
        } else {
            signup.snackbar.dismiss(3);
        }
    }
}

/*
 * Turns a failed login request into a message on the Login screen. The HTTP status of the error's
 * response picks the string, which is stored on login before showValidationSnackbar shows it.
 */
package account;

import android.util.Log;

import com.ralranor.norsanix.R;
import com.ralranor.norsanix.view.user.Login;

import network.ErrorCallback;
import network.ErrorResponse;

/**
 * Login's error listener: an HTTP 401 means wrong credentials; anything else is shown as a timeout.
 */
public final class LoginErrorListener implements ErrorCallback {
    public final Login login;

    public LoginErrorListener(Login login, int kind) {
        this.login = login;
    }

    @Override
    public void onErrorResponse(ErrorResponse error) {
        Log.e("Error Response: ", error.toString());
        // A missing response counts as a timeout, not as wrong credentials.
        boolean wrongCredentials = error.response != null && error.response.statusCode == 401;
        login.errorMessage = login.getString(wrongCredentials ? R.string.error_login_wrong : R.string.error_timeout);
        login.showValidationSnackbar();
    }
}

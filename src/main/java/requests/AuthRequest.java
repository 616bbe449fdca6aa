/*
 * Fills BaseRequest's headers and form parameters from the one value the request carries, chosen
 * by kind. Any other kind sends an empty header map and an empty parameter map. The callbacks are
 * fixed at construction, and the maps are built fresh on each call.
 */
package requests;

import android.app.Activity;

import com.ralranor.norsanix.view.user.Login;

import java.util.HashMap;
import java.util.Map;

import network.ErrorCallback;
import network.ResultCallback;

/**
 * A request that carries one value: kind 2 sends it as the Bearer token (the splash's user check),
 * kind 0 as the email, with the owner Login's password (authentication).
 */
public final class AuthRequest extends BaseRequest {
    public final Activity owner;
    public final String value;
    public final int kind;

    public AuthRequest(Activity owner, int method, String url, ResultCallback listener, ErrorCallback errorListener,
                       String value, int kind) {
        super(method, url, listener, errorListener);
        this.owner = owner;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Example: kind 2 with value "abc" gives the header Authorization: Bearer abc.
        if (kind == 2) {
            headers.put("Authorization", "Bearer " + value);
        }
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        if (kind == 0) {
            params.put("email", value);
            // The password is read from Login's field when the parameters are built, not when the
            // request was created. owner must be a Login for kind 0, or the cast throws.
            params.put("password", ((Login) owner).passwordField.getText().toString());
        }
        return params;
    }
}

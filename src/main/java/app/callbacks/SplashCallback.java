/*
 * Receives both the success and error callbacks for a request made for the Splash screen. A
 * counter stored as "token_expired" in default shared preferences links the two: it is reset to
 * zero on success and increased on non-403 errors. The result is a toast or a forced-logout
 * dialog. Every path except the dialog ends with splash.openNextScreen().
 */
package app.callbacks;

import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import session.SessionUtil;
import ui.AlertDialogBuilder;
import ui.AlertDialogParams;

import com.ralranor.norsanix.R;
import com.ralranor.norsanix.view.Splash;

import org.json.JSONException;
import org.json.JSONObject;

import network.ErrorCallback;
import network.ErrorResponse;
import network.NetworkResponse;
import network.ResultCallback;

public final class SplashCallback implements ResultCallback, ErrorCallback {

	/**
	 * This screen supplies the context for preferences, toasts and the dialog, and it is told to
	 * move on.
	 */
	public final Splash splash;

	public SplashCallback(Splash owner) {
		splash = owner;
	}

	@Override
	public final void onErrorResponse(ErrorResponse error) {
		int defaultInt = Splash.DEFAULT_VALUE;
		// Token invalid
		NetworkResponse res = error.response;
		// A 403 clears the session, so the next screen opened is Welcome. The dialog is not shown
		// on this path.
		if (res != null && res.statusCode == 403) {
            // Clear session
			SessionUtil.clearSession(splash.getApplicationContext());
			splash.openNextScreen();
		} else {
			// The count of consecutive non-403 failures, which is 0 when nothing has been stored
			// yet.
			int tokenExpired = PreferenceManager.getDefaultSharedPreferences(splash.getApplicationContext()).getInt("token_expired", 0);

			// Stored values 0 through 8 are increased and the app moves on. The tenth consecutive
			// failure therefore finds 9 and reaches the dialog branch, and the counter stays at 9
			// until a success resets it.
			if (tokenExpired < 9) {
				PreferenceManager.getDefaultSharedPreferences(splash.getApplicationContext()).edit().putInt("token_expired", tokenExpired + 1).apply();

				Toast.makeText(splash.getApplicationContext(), R.string.error_timeout, Toast.LENGTH_SHORT).show();

				// On error open next screen
				splash.openNextScreen();
			} else {
				// Too many failures: show non-cancelable force logout dialog
				AlertDialogBuilder pDialog = new AlertDialogBuilder(new ContextThemeWrapper(splash, R.style.DialogStyle));
				pDialog.setTitle(splash.getString(R.string.dialog_title));
				pDialog.setMessage(splash.getString(R.string.force_logout));
				((AlertDialogParams) pDialog.params).cancelable = false;
				pDialog.show();
			}
		}
	}

	@Override
	public final void onResponse(String response) {
		int defaultInt = Splash.DEFAULT_VALUE;
		Log.i("RESPONSE: ", response);
		try {
			JSONObject realObject = new JSONObject(response);
			// "success" is compared as the string "1". "res" is read before that check, so a
			// response missing either key throws JSONException and goes straight to the catch.
			String msg = realObject.getString("success");
			JSONObject res = realObject.getJSONObject("res");
			if (msg.equals("1")) {
				// Reset token expired
				PreferenceManager.getDefaultSharedPreferences(splash.getApplicationContext()).edit().putInt("token_expired", 0).apply();

				// Store flag when the record has a code
                if (! res.getJSONObject("record").optString("code", "").equals("")) {
                    // The flag is set only when record.code is present and non-empty; nothing here
                    // clears it otherwise.
                    PreferenceManager.getDefaultSharedPreferences(splash.getApplicationContext())
                            .edit().putBoolean("te_codi", true).apply();
                }
			} else {
                // Server reports an expired user token
                JSONObject errors = realObject.getJSONObject("res");
                // Any other message leaves the session intact.
                String errorMsg = errors.getString("message");
                if (errorMsg.equals("TOKEN_USER_EXPIRED")) {
                    // Clear session
                    SessionUtil.clearSession(splash.getApplicationContext());
                }
            }
		} catch (JSONException err) {
			// Parse failures are only logged, and control still reaches openNextScreen below.
			Log.e("JSON Error: ", err.toString());
		}
		// This runs after a success, a server-reported failure or a malformed response alike.
		splash.openNextScreen();
	}
}

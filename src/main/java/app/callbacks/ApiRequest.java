/*
 * Builds a request whose authorization header and form parameters depend on an integer kind fixed
 * at construction. Both getHeaders and getParams switch on the same kind and cast the owning
 * screen to one type per kind, reading tokens, ids and text fields from it at the moment each
 * method is called. Kinds 0 to 5 map to Main, Activation, RedeemCode, RecoverS1Mail,
 * RecoverS2Validate and RecoverS3Change, and any other value is treated as Signup. The owner's
 * class must match the kind, or the cast throws ClassCastException.
 */
package app.callbacks;

import android.os.Build;
import android.preference.PreferenceManager;

import base.BaseActivity;

import com.ralranor.norsanix.view.Main;
import com.ralranor.norsanix.view.demo.Activation;
import com.ralranor.norsanix.view.demo.RedeemCode;
import com.ralranor.norsanix.view.forgot.RecoverS1Mail;
import com.ralranor.norsanix.view.forgot.RecoverS2Validate;
import com.ralranor.norsanix.view.forgot.RecoverS3Change;
import com.ralranor.norsanix.view.user.Signup;

import java.util.HashMap;
import java.util.Map;

import network.ErrorCallback;
import network.ResultCallback;
import requests.BaseRequest;

public final class ApiRequest extends BaseRequest {

	public final BaseActivity owner;
	/**
	 * Any value outside 0 to 5 falls through to the signup branch in both methods, so the owner
	 * must then be a Signup.
	 */
	public final int kind;

	public ApiRequest (BaseActivity owner, String url,
						  ResultCallback resultCallback,
						  ErrorCallback errorCallback, int kind) {
		super(1, url, resultCallback, errorCallback);
		this.kind = kind;
		this.owner = owner;
	}

	/**
	 * Authorization header for the request kind.
	 *
	 * @return header map
	 */
	@Override
	public final HashMap getHeaders() {
		// A new map is built on every call, so the header always reflects the owner's current
		// token.
		HashMap key = new HashMap<>();
		switch (this.kind) {
		case 0:
			key.put("Authorization", "Bearer " + ((Main) this.owner).loginToken);
			return key;
		// Activate Account
		case 1:
			// The token comes from default shared preferences rather than a field on the screen;
			// if the key is missing, the empty default gives a header of just "Bearer ".
			String activatePrefsToken = PreferenceManager.getDefaultSharedPreferences(((Activation) this.owner).getApplicationContext()).getString("login_token", "");
			key.put("Authorization", "Bearer " + activatePrefsToken);
			return key;
		// Redeem Code
		case 2:
			key.put("Authorization", "Bearer " + ((RedeemCode) this.owner).loginToken);
			return key;
		// Recover Password stage 1
		case 3:
			// Recovery stages 1 and 2 and the default branch send a fixed value, not a bearer
			// token built from a login token.
			key.put("Authorization", "YOUR_API_KEY");
			return key;
		// Recover Password stage 2
		case 4:
			key.put("Authorization", "YOUR_API_KEY");
			return key;
		case 5:
			key.put("Authorization", "Bearer " + ((RecoverS3Change) this.owner).loginToken);
			return key;
		// Signup
		default:
			key.put("Authorization", "YOUR_API_KEY");
			return key;
		}
	}

	@Override
    public final Map getParams() {
		// The cases here must line up with getHeaders, because both cast the owner to the same
		// screen type for a given kind.
		HashMap para = new HashMap<>();
		switch (this.kind) {
			case 0:
				para.put("userId", ((Main) this.owner).userId);
				return para;
			// Activate Account
			case 1:
				para.put("userId", ((Activation) this.owner).userId);
				return para;
			// Redeem Code
			case 2:
				para.put("userId", ((RedeemCode) this.owner).userId);
				// The activation code is read from the owner's userDate field.
				para.put("activationCode", ((RedeemCode) this.owner).userDate);
				para.put("appBundle", "com.example.app");
				return para;
			//Recover Password stage 1
			case 3:
				// The email is read from the live text field when the request is built, and it is
				// not trimmed.
				para.put("email", ((RecoverS1Mail) this.owner).emailField.getText().toString());
				para.put("appBundle", "com.example.app");
				return para;
			//Recover Password stage 2
			case 4:
				para.put("email", ((RecoverS2Validate) this.owner).userEmail);
				para.put("resetPasswordCode", ((RecoverS2Validate) this.owner).enteredCode);
				para.put("appBundle", "com.example.app");
				return para;
			// Recover Password stage 3
			case 5:
				para.put("userId", ((RecoverS3Change) this.owner).userId);
				para.put("password", ((RecoverS3Change) this.owner).newPasswordField.getText().toString());
				return para;
			// Signup
			default:
				// Only the name is trimmed; the email and password are sent exactly as typed.
				para.put("name", ((Signup) this.owner).nameField.getText().toString().trim());
				para.put("email", ((Signup) this.owner).emailField.getText().toString());
				para.put("password", ((Signup) this.owner).passwordField.getText().toString());
				para.put("appBundle", "com.example.app");
				para.put("provider", "local");
				// The device manufacturer and OS release are read from Build at call time.
				para.put("deviceBrand", Build.MANUFACTURER);
				para.put("deviceSystem", "Android");
				para.put("deviceSystemVersion", Build.VERSION.RELEASE);
				para.put("defaultLanguage", ((Signup) this.owner).language);
				return para;
		}
	}
}

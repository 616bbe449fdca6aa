/*
 * Checks the rules the account screens rely on, outside a full job. Local field checks show a
 * snackbar before any request is sent, server answers and an unreachable backend map to their
 * error messages, and the launcher screen counts failed token checks and clears refused sessions.
 * The trial length is computed from the signup date. Each test runs against the BackendServer
 * started by BackendScreens, and tests that point backend.url elsewhere rely on BackendScreens
 * clearing it afterwards.
 */
package com.ralranor.norsanix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ralranor.norsanix.R;
import com.ralranor.norsanix.view.Splash;
import com.ralranor.norsanix.view.demo.Activation;
import com.ralranor.norsanix.view.forgot.RecoverS1Mail;
import com.ralranor.norsanix.view.forgot.RecoverS2Validate;
import com.ralranor.norsanix.view.forgot.RecoverS3Change;
import com.ralranor.norsanix.view.user.Login;
import com.ralranor.norsanix.view.user.Signup;
import com.ralranor.norsanix.view.user.Welcome;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the account jobs rest on: local checks, server and network errors, the launch check. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends BackendScreens {

    @Test
    public void loginAndSignupCheckTheirFieldsLocally() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.et_login_email, "ann@x.es");
        login.loginButton.performClick();
        // With only the email typed, login reports empty fields.
        assertEquals(string(R.string.tv_validate_fields_desc_empty), snackbar(login));
        type(login, R.id.et_login_email, "ann.x.es");
        type(login, R.id.et_login_password, "pw1");
        login.loginButton.performClick();
        // Once both fields are filled, an email without "@" is refused.
        assertEquals(string(R.string.tv_validate_fields_desc_email), snackbar(login));
        login.findViewById(R.id.tv_password_forgot).performClick();
        assertEquals(RecoverS1Mail.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // Signup's email needs an "@" and at least 4 characters.
        for (String email : new String[] {"a@b", "abcd"}) {
            Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
            type(signup, R.id.et_register_name, "Ann");
            type(signup, R.id.et_register_email, email);
            type(signup, R.id.et_register_password, "pw1");
            signup.registerButton.performClick();
            assertEquals(string(R.string.tv_validate_fields_desc_email), snackbar(signup));
            // Nothing was sent, so the button stays enabled; "a@b" fails on length with 3
            // characters, "abcd" on the missing "@".
            assertTrue(signup.registerButton.isEnabled());
        }
    }

    @Test
    public void recoverStepsCheckTheirFieldsLocally() throws Exception {
        RecoverS1Mail mail = Robolectric.buildActivity(RecoverS1Mail.class).setup().get();
        type(mail, R.id.et_recover_email, "ann");
        mail.findViewById(R.id.btn_recover).performClick();
        // Text with no "@" is refused by step one before any request.
        assertEquals(string(R.string.tv_validate_email_recover), snackbar(mail));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecoverS2Validate.class)
                .putExtra("user_change_password", "123456").putExtra("user_email", "ann@x.es");
        RecoverS2Validate validate = Robolectric.buildActivity(RecoverS2Validate.class, intent).setup().get();
        validate.digit1.setText("1");
        validate.verifyButton.performClick();
        // One digit of six is not enough to verify.
        assertEquals(string(R.string.tv_validate_verification_code), snackbar(validate));
        for (EditText digit : new EditText[] {validate.digit2, validate.digit3, validate.digit4, validate.digit5,
                validate.digit6}) {
            digit.setText("9");
        }
        // All six fields are filled, but 199999 does not match the 123456 carried in the intent,
        // so it is refused locally and the progress bar never shows.
        validate.verifyButton.performClick();
        assertEquals(string(R.string.tv_validate_verification_code), snackbar(validate));
        assertTrue(validate.progressBar.getVisibility() != View.VISIBLE);

        // Built with no extras, since only the local checks run here.
        RecoverS3Change change = Robolectric.buildActivity(RecoverS3Change.class).setup().get();
        type(change, R.id.et_new_password, "pw2");
        change.restoreButton.performClick();
        // With the repeat field empty, the check reports empty passwords; once it holds "pw3", it
        // reports that the passwords differ.
        assertEquals(string(R.string.tv_validate_passwords_empty), snackbar(change));
        type(change, R.id.et_new_password_repeat, "pw3");
        change.restoreButton.performClick();
        assertEquals(string(R.string.tv_validate_passwords_equal), snackbar(change));
    }

    @Test
    public void serverAndNetworkErrorsShowTheirMessages() throws Exception {
        // Registers the email first, so the signup below is refused as already used.
        user("ann@x.es", "pw1");
        Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
        type(signup, R.id.et_register_name, "Ann");
        type(signup, R.id.et_register_email, "ann@x.es");
        type(signup, R.id.et_register_password, "pw1");
        signup.registerButton.performClick();
        await(() -> snackbar(signup) != null);
        assertEquals(string(R.string.error_register_mail_used), snackbar(signup));

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.et_login_email, "ann@x.es");
        type(login, R.id.et_login_password, "wrong");
        login.loginButton.performClick();
        await(() -> snackbar(login) != null);
        assertEquals(string(R.string.error_login_wrong), snackbar(login));
        // A wrong password must leave the session logged out.
        assertFalse(prefs().getBoolean("logged_in", false));

        RecoverS1Mail mail = Robolectric.buildActivity(RecoverS1Mail.class).setup().get();
        // Recovery for an email nobody registered gets the change-password error.
        type(mail, R.id.et_recover_email, "bob@x.es");
        mail.findViewById(R.id.btn_recover).performClick();
        await(() -> snackbar(mail) != null);
        assertEquals(string(R.string.error_change_password), snackbar(mail));

        // With the URL pointing where nothing answers, the request failure shows the timeout
        // message.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        Login offline = Robolectric.buildActivity(Login.class).setup().get();
        type(offline, R.id.et_login_email, "ann@x.es");
        type(offline, R.id.et_login_password, "pw1");
        offline.loginButton.performClick();
        await(() -> snackbar(offline) != null);
        assertEquals(string(R.string.error_timeout), snackbar(offline));
    }

    @Test
    public void launchOfflineCountsFailuresAndTheTenthForcesLogout() throws Exception {
        System.setProperty("backend.url", "http://127.0.0.1:1");
        // Eight failures are stored, so one more offline launch makes nine: Activation still opens
        // and a toast shows the timeout.
        prefs().edit().putBoolean("logged_in", true).putString("user_id", "u1").putString("login_token", "t1")
                .putInt("token_expired", 8).apply();
        assertEquals(Activation.class.getName(), next(launch()).getComponent().getClassName());
        assertEquals(9, prefs().getInt("token_expired", 0));
        assertEquals(string(R.string.error_timeout), ShadowToast.getTextOfLatestToast());

        // The tenth failure shows a dialog that cannot be cancelled, opens no screen, and leaves
        // logged_in set.
        Splash splash = launch();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(prefs().getBoolean("logged_in", false));
    }

    @Test
    public void launchWithARefusedTokenClearsTheSessionAndOpensWelcome() throws Exception {
        prefs().edit().putBoolean("logged_in", true).putString("user_id", "u1").putString("login_token", "t1").apply();
        // Token t1 is unknown to the server, so launch clears the stored token and opens Welcome.
        assertEquals(Welcome.class.getName(), next(launch()).getComponent().getClassName());
        assertFalse(prefs().contains("login_token"));

        JSONObject login = user("ann@x.es", "pw1");
        session(login);
        String id = login.getJSONObject("user").getString("_id");
        String code = call("/resetPassword", "email=ann@x.es", null).getString("resetPasswordCode");
        String token = call("/validatePassword", "email=ann@x.es&resetPasswordCode=" + code, null).getString("token");
        // After the password is changed through recovery, the stored login token is refused as
        // well, and the whole session is cleared.
        call("/createPassword", "userId=" + id + "&password=pw2", token);
        assertEquals(Welcome.class.getName(), next(launch()).getComponent().getClassName());
        assertFalse(prefs().contains("logged_in"));
    }

    @Test
    public void trialLastsOneDayFromTheSignupDate() {
        // 23 hours after signup one day is left; at 25 hours none is, and continue only shows a
        // toast.
        assertEquals(1, activation(23).trialDays);
        Activation expired = activation(25);
        assertEquals(0, expired.trialDays);
        expired.trialContinueButton.performClick();
        assertEquals(string(R.string.no_trial_days), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(expired).getNextStartedActivity());
    }

    private static Activation activation(int hoursAgo) {
        // Formats in the default time zone with a literal Z suffix, the same form session() stores
        // as user_date; 25 hours is 90,000,000 ms, computed in long arithmetic.
        String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activation.class).putExtra("user_date", date);
        return Robolectric.buildActivity(Activation.class, intent).setup().get();
    }
}

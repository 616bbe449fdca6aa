/*
 * Drives each account job end to end through its screens against a live BackendServer started by
 * BackendScreens. State is seeded with direct backend calls (user(), call(), session()) and shared
 * preferences, and then the real views are clicked. Network replies arrive on a worker thread, so
 * each step that waits on the server goes through await() or next(), which pump the main looper
 * until the expected popup, dialog or started activity appears. The last test checks
 * DispatchHandler on its own: responses posted from any thread reach the request's listeners only
 * once the main looper runs.
 */
package com.ralranor.norsanix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import app.dispatch2.DispatchHandler;
import app.state.BluetoothState;

import com.ralranor.norsanix.R;
import com.ralranor.norsanix.view.Main;
import com.ralranor.norsanix.view.Splash;
import com.ralranor.norsanix.view.demo.Activation;
import com.ralranor.norsanix.view.demo.RedeemCode;
import com.ralranor.norsanix.view.forgot.RecoverS1Mail;
import com.ralranor.norsanix.view.forgot.RecoverS2Validate;
import com.ralranor.norsanix.view.forgot.RecoverS3Change;
import com.ralranor.norsanix.view.user.Login;
import com.ralranor.norsanix.view.user.Signup;
import com.ralranor.norsanix.view.user.Welcome;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.NetResponse;

import network.ErrorResponse;
import network.NetworkResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import requests.BaseRequest;

/**
 * One test per account job (launch, signup, login, password recovery, trial, redeem code, drawer logout) through
 * the screens, and the network delivery.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends BackendScreens {

    @Test
    public void launchChecksTheLoggedInUserAndOpensActivation() throws Exception {
        session(user("ann@x.es", "pw1"));
        // A nonzero failure count and a stored device address are seeded, so the launch can be
        // seen to reset the count to 0 and hand the address to BluetoothState.
        prefs().edit().putInt("token_expired", 3).putString("mac", "AA:BB:CC:DD:EE:FF").apply();
        Splash splash = launch();
        Intent next = next(splash);
        assertEquals(Activation.class.getName(), next.getComponent().getClassName());
        assertEquals(prefs().getString("user_date", null), next.getStringExtra("user_date"));
        assertEquals(0, prefs().getInt("token_expired", -1));
        assertEquals("AA:BB:CC:DD:EE:FF", BluetoothState.targetAddress);
        // The launch also starts the Bluetooth scan service, matched by class-name suffix.
        assertTrue(shadowOf(splash).getNextStartedService().getComponent().getClassName().endsWith("BluetoothScanService"));
        // A user with a code goes straight to the finder.
        prefs().edit().putBoolean("te_codi", true).apply();
        // Same stored session, now with te_codi set: the launch skips Activation and opens Main.
        assertEquals(Main.class.getName(), next(launch()).getComponent().getClassName());
    }

    @Test
    public void signupCreatesTheAccountAndShowsTheSuccessPopup() throws Exception {
        Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
        type(signup, R.id.et_register_name, "Ann");
        type(signup, R.id.et_register_email, "ann@x.es");
        type(signup, R.id.et_register_password, "pw1");
        signup.registerButton.performClick();
        // The popup field is filled only after the server's reply is delivered on the main looper,
        // so the test waits on it rather than on a started activity.
        await(() -> signup.successPopup != null);
        assertTrue(signup.successPopup.isShowing());
        // While the popup shows, both the button and the email field are disabled, so the form
        // cannot be sent twice.
        assertFalse(signup.registerButton.isEnabled() || signup.emailField.isEnabled());
        // Logging in directly with the same credentials proves the account now exists on the
        // server.
        assertTrue(call("/authenticate", "email=ann@x.es&password=pw1", null).has("token"));
        signup.successPopup.getContentView().findViewById(R.id.btn_register_success).performClick();
        assertFalse(signup.successPopup.isShowing());
        assertTrue(signup.isFinishing());
    }

    @Test
    public void loginStoresTheSessionAndOpensActivation() throws Exception {
        // An empty path posts to /users itself, which registers the user this screen will log in.
        call("", "name=Ann&email=ann@x.es&password=pw1", null);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The spaces around the email check that login trims it before sending.
        type(login, R.id.et_login_email, " ann@x.es ");
        type(login, R.id.et_login_password, "pw1");
        login.loginButton.performClick();
        Intent next = next(login);
        assertEquals(Activation.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs().getBoolean("logged_in", false));
        assertFalse(prefs().getBoolean("te_codi", true));
        // The token and signup date passed on to Activation must be the same values stored in
        // preferences.
        assertEquals(prefs().getString("login_token", null), next.getStringExtra("login_token"));
        assertEquals(prefs().getString("user_date", null), next.getStringExtra("user_date"));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void recoverStepOneSendsTheCodeToStepTwo() throws Exception {
        call("", "name=Ann&email=ann@x.es&password=pw1", null);
        RecoverS1Mail step = Robolectric.buildActivity(RecoverS1Mail.class).setup().get();
        type(step, R.id.et_recover_email, "ann@x.es");
        step.findViewById(R.id.btn_recover).performClick();
        Intent next = next(step);
        assertEquals(RecoverS2Validate.class.getName(), next.getComponent().getClassName());
        assertEquals("ann@x.es", next.getStringExtra("user_email"));
        // The server's recovery code travels to step two as six digits, so step two can compare it
        // locally.
        assertTrue(next.getStringExtra("user_change_password").matches("\\d{6}"));
    }

    @Test
    public void recoverStepTwoValidatesTheCodeAndOpensStepThree() throws Exception {
        String id = user("ann@x.es", "pw1").getJSONObject("user").getString("_id");
        String code = call("/resetPassword", "email=ann@x.es", null).getString("resetPasswordCode");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecoverS2Validate.class)
                .putExtra("user_change_password", code).putExtra("user_email", "ann@x.es");
        RecoverS2Validate step = Robolectric.buildActivity(RecoverS2Validate.class, intent).setup().get();
        EditText[] digits = {step.digit1, step.digit2, step.digit3, step.digit4, step.digit5, step.digit6};
        // Typing digits one to five moves focus forward field by field, ending on the sixth.
        for (int i = 0; i < 5; i++) {
            digits[i].setText(code.substring(i, i + 1));
        }
        assertTrue(step.digit6.hasFocus());
        // Delete in the still-empty sixth field moves focus back to the fifth.
        step.digit6.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertTrue(step.digit5.hasFocus());
        step.digit6.setText(code.substring(5));
        // With the code complete, verify asks the server and passes the user id and a token on to
        // step three.
        step.verifyButton.performClick();
        Intent next = next(step);
        assertEquals(RecoverS3Change.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("user_id"));
        assertTrue(next.hasExtra("login_token"));
    }

    @Test
    public void recoverStepThreeChangesThePasswordAndOpensLogin() throws Exception {
        String id = user("ann@x.es", "pw1").getJSONObject("user").getString("_id");
        String code = call("/resetPassword", "email=ann@x.es", null).getString("resetPasswordCode");
        // Validating the code yields the token that step three needs as its login_token extra.
        String token = call("/validatePassword", "email=ann@x.es&resetPasswordCode=" + code, null).getString("token");
        RecoverS3Change step = changePassword(id, token);
        assertEquals(Login.class.getName(), next(step).getComponent().getClassName());
        assertTrue(step.isFinishing());
        // Logging in with the new password proves the server applied the change.
        assertTrue(call("/authenticate", "email=ann@x.es&password=pw2", null).has("token"));
    }

    /** Step 3 sets the password to "pw2" for the user and token given, and confirms the success dialog. */
    private RecoverS3Change changePassword(String id, String token) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecoverS3Change.class)
                .putExtra("user_id", id).putExtra("login_token", token);
        RecoverS3Change step = Robolectric.buildActivity(RecoverS3Change.class, intent).setup().get();
        type(step, R.id.et_new_password, "pw2");
        type(step, R.id.et_new_password_repeat, "pw2");
        step.restoreButton.performClick();
        // The success dialog appears only after the server replies; confirming it is what moves
        // the screen on.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return step;
    }

    @Test
    public void activationContinuesInTrialAndLogsOut() throws Exception {
        JSONObject login = user("ann@x.es", "pw1");
        session(login);
        Activation activation = Robolectric.buildActivity(Activation.class, activationIntent(login)).setup().get();
        // A user registered moments ago has one trial day left.
        assertEquals(1, activation.trialDays);
        activation.trialContinueButton.performClick();
        assertEquals(Main.class.getName(), shadowOf(activation).getNextStartedActivity().getComponent().getClassName());

        // A second Activation is built for the logout path.
        activation = Robolectric.buildActivity(Activation.class, activationIntent(login)).setup().get();
        activation.trialLogoutButton.performClick();
        // Logout asks for confirmation first; accepting it clears the session and opens Welcome.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Welcome.class.getName(), next(activation).getComponent().getClassName());
        assertFalse(prefs().contains("logged_in"));
    }

    @Test
    public void loggedInPasswordChangeLogsOutThroughMain() throws Exception {
        JSONObject login = user("ann@x.es", "pw1");
        session(login);
        // Here the token is the login token, not a recovery token, so the change runs as a
        // logged-in user.
        changePassword(login.getJSONObject("user").getString("_id"), login.getString("token"));
        // The change leaves a log_out flag in preferences; Main reads it on start and logs out to
        // Welcome.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getBoolean("log_out", false));
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(Welcome.class.getName(), next(main).getComponent().getClassName());
        assertFalse(prefs().contains("logged_in"));
    }

    @Test
    public void redeemCodeFromActivationIsRefusedByTheLicenceCheck() throws Exception {
        JSONObject login = user("ann@x.es", "pw1");
        session(login);
        Activation activation = Robolectric.buildActivity(Activation.class, activationIntent(login)).setup().get();
        activation.findViewById(R.id.btn_redeem_code).performClick();
        // The redeem screen is opened for a result with request code 2.
        assertEquals(2, shadowOf(activation).getNextStartedActivityForResult().requestCode);
        Intent started = shadowOf(activation).getNextStartedActivity();
        RedeemCode redeem = Robolectric.buildActivity(RedeemCode.class, started).setup().get();
        EditText[] fields = {redeem.codeInput1, redeem.codeInput2, redeem.codeInput3, redeem.codeInput4,
                redeem.codeInput5, redeem.codeInput6, redeem.codeInput7, redeem.codeInput8};
        for (EditText field : fields) {
            // Filling each of the eight fields moves focus on, so the last field ends up focused.
            field.setText("A");
        }
        assertTrue(redeem.codeInput8.hasFocus());
        redeem.verifyButton.performClick();
        // The progress bar shows while the code is checked and hides when the answer arrives,
        // which is what the wait below keys on.
        assertEquals(View.VISIBLE, redeem.progressBar.getVisibility());
        await(() -> redeem.progressBar.getVisibility() == View.GONE);
        // The code is refused: a snackbar explains, te_codi stays false and no screen opens.
        assertEquals(string(R.string.tv_validate_app_code), snackbar(redeem));
        assertFalse(prefs().getBoolean("te_codi", false));
        assertNull(shadowOf(redeem).getNextStartedActivity());
    }

    @Test
    public void deliveryRunsTheListenersOnTheMainThread() {
        List<Object> heard = new ArrayList<>();
        // Both the success and error listeners append to the same list, so the order of delivery
        // is recorded.
        BaseRequest request = new BaseRequest(0, "https://backend.example/users", heard::add, heard::add);
        DispatchHandler delivery = new DispatchHandler(new Handler(Looper.getMainLooper()));
        delivery.postResponse(request, new NetResponse("body", null), () -> heard.add("done"));
        ErrorResponse error = new ErrorResponse(new NetworkResponse(500));
        delivery.postResponse(request, new NetResponse(null, error), null);
        // Nothing is delivered yet, although postResponse was called on the test thread.
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // The success body comes before its follow-up runnable, and the error from the second post
        // follows them.
        assertEquals(Arrays.asList("body", "done", error), heard);
        assertTrue(request.responseDelivered);
    }

    /**
     * Builds the intent that login passes to Activation from a login answer: token, user id and
     * signup date.
     */
    private static Intent activationIntent(JSONObject login) throws Exception {
        return new Intent(RuntimeEnvironment.getApplication(), Activation.class)
                .putExtra("login_token", login.getString("token"))
                .putExtra("user_id", login.getJSONObject("user").getString("_id"))
                .putExtra("user_date", login.getJSONObject("user").getString("date"));
    }
}

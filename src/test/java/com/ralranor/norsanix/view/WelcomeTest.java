/*
 * Checks Welcome's two starts. With a rotation-vector sensor registered no dialog appears, and the
 * buttons open Signup and Login. Without it, a non-cancelable dialog titled no_gyroscope_title
 * shows and closes from its positive button. Login is started for a result, and only RESULT_OK
 * finishes Welcome.
 */
package com.ralranor.norsanix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.ralranor.norsanix.R;
import com.ralranor.norsanix.view.user.Login;
import com.ralranor.norsanix.view.user.Signup;
import com.ralranor.norsanix.view.user.Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void buttonsOpenSignupAndLoginAndLoginOkClosesWelcome() {
        // The sensor must exist before the activity is built, because the check happens during
        // setup.
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR));
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // No dialog may have been created at all when the sensor is present.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowActivity shadow = shadowOf(welcome);

        welcome.registerButton.performClick();
        assertEquals(Signup.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        welcome.loginButton.performClick();
        // Login is started for a result. receiveResult uses this intent to route the answer back
        // to Welcome.
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(Login.class.getName(), login.intent.getComponent().getClassName());
        // A cancelled login must leave Welcome open.
        shadow.receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertFalse(welcome.isFinishing());
        shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void withoutRotationSensorANonCancelableDialogShows() {
        // No sensor is added here, so the no-gyroscope dialog is expected.
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(welcome.getString(R.string.no_gyroscope_title), shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dismissal run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}

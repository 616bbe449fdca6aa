/*
 * Simulates a full calibration turn with rotation-vector events and checks the gyro factor that
 * ActivityCalibration stores in preferences, then checks that restart resets it. A rotation-vector
 * sensor is registered and ActivityHolder.gyroAvailable is set before the activity is built.
 */
package com.ralranor.norsanix.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.View;

import common.ActivityHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class CalibrationTest {

    @Test
    public void fullTurnStoresGyroFactorAndRestartResetsIt() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR));
        ActivityHolder.gyroAvailable = true;
        ActivityCalibration calibration = Robolectric.buildActivity(ActivityCalibration.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(calibration);

        // The sensor reports 350 degrees for the full turn, from a heading of 180 and of 10 degrees.
        for (int start : new int[] {0, -170}) {
            FinderTest.turnTo(start);
            calibration.startButton.performClick();
            // The device turns in 50-degree steps from 0 down to -350. The two startButton clicks
            // open and close the measurement.
            for (int degrees = 0; degrees >= -350; degrees -= 50) {
                FinderTest.turnTo(start + degrees);
            }
            calibration.startButton.performClick();
            // The stored factor is 360 over the measured turn, 360 / 350.2 ≈ 1.0280 within 1e-4.
            // Both starts must give it: start -170 reads heading 10, so its turn crosses the 0/360
            // boundary.
            assertEquals(360 / 350.2f, prefs.getFloat("gyro", 0), 1e-4);
        }
        assertEquals(View.VISIBLE, calibration.tickImage.getVisibility());

        calibration.restartButton.performClick();
        // Restart sets exactly 1, since the tolerance is 0.
        assertEquals(1f, prefs.getFloat("gyro", 0), 0);
    }
}

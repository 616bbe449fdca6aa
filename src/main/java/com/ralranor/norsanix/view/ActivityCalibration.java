/*
 * Measures how far the rotation sensor says the device turned during a user-run calibration, then
 * stores a correction factor under the 'gyro' preference. onSensorChanged turns the azimuth into a
 * 0 to 360 degree angle. While calibrating, it rebases that angle on startAngle and counts wraps
 * past 0/360 in turnCount. The first press of the start button records the start angle; the second
 * press computes the factor from turnCount and the final angle. The listener is registered in
 * onCreate and onResume and removed in onPause.
 */
package com.ralranor.norsanix.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;

import com.ralranor.norsanix.R;

import common.ActivityHolder;

public class ActivityCalibration extends BaseActivity implements View.OnClickListener, SensorEventListener {

    public Button startButton;
    public Button closeButton;
    public Button restartButton;
    public TextView errorText;
    public ImageView tickImage;
    /**
     * True between the first and second press of start; onSensorChanged rebases and counts turns
     * only while it is set.
     */
    public boolean calibrating = false;
    /**
     * Holds the raw 0 to 360 angle while idle, and the angle relative to startAngle while
     * calibrating.
     */
    public float currentAngle;
    public float startAngle = (float) 0;
    /**
     * Net wrap count: it goes up when the angle jumps from below 20 to above 340, and down the
     * other way.
     */
    public int turnCount = 0;
    public Sensor rotationSensor;
    public SensorManager sensorManager;
    /**
     * Set only when ActivityHolder.gyroAvailable is true; onSensorChanged ignores events whose
     * type differs from it.
     */
    public int sensorType = 0;
    /**
     * 4x4 matrix that getRotationMatrixFromVector fills on each event.
     */
    public final float[] rotationMatrix = new float[16];

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.calibration_close:
                finish();
                return;
            case R.id.calibration_restart:
                SharedPreferences.Editor restore = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).edit();
                // Restart writes 1.0 under 'gyro' and returns the screen and counters to idle,
                // leaving the sensor registration as it is.
                restore.putFloat("gyro", 1.0F);
                restore.apply();
                Toast.makeText(this.getApplicationContext(), R.string.calibration_restarted, Toast.LENGTH_SHORT).show();
                calibrating = false;
                startButton.setText(R.string.calibration_start);
                errorText.setText(this.getResources().getString(R.string.calibration_error_default));
                tickImage.setVisibility(View.GONE);
                turnCount = 0;
                startAngle = (float) 0;
                return;
            case R.id.calibration_start:
                if (!calibrating) {
                    calibrating = true;
                    turnCount = 0;
                    startButton.setText(R.string.calibration_end);
                    // The 0.2 degree offset makes the relative angle start just below 360. With a
                    // current angle of 100, startAngle is 100.2 and currentAngle becomes 359.8, so
                    // a falling angle crosses 0 only after nearly a full turn.
                    startAngle = currentAngle + (float) 0.2;
                    // The stored angle is kept relative to the start while calibrating.
                    currentAngle = 360 - startAngle + currentAngle;
                    return;
                } else {
                    calibrating = false;
                    startButton.setText(R.string.calibration_start);
                    startAngle = (float) 0;
                    // Correction factor: expected full turn divided by the measured rotation
                    float value = (float) 360 / (float) ((turnCount + 1) * 360 - currentAngle);
                    SharedPreferences.Editor put = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).edit();
                    put.putFloat("gyro", value);
                    put.apply();
                    errorText.setText(this.getResources().getString(R.string.calibration_error));
                    tickImage.setVisibility(View.VISIBLE);
                    return;
                }
            default:
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration);
        startButton = findViewById(R.id.calibration_start);
        closeButton = findViewById(R.id.calibration_close);
        restartButton = findViewById(R.id.calibration_restart);
        errorText = findViewById(R.id.calibration_error);
        tickImage = findViewById(R.id.calibration_tick);
        closeButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        // Without gyroAvailable no sensor is looked up, so rotationSensor stays null.
        if (ActivityHolder.gyroAvailable) {
            sensorType = Sensor.TYPE_GAME_ROTATION_VECTOR;
            rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        }
        rotationMatrix[0] = 1.0F;
        rotationMatrix[4] = 1.0F;
        rotationMatrix[8] = 1.0F;
        rotationMatrix[12] = 1.0F;
        sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public final void onPause() {
        dispatchPause();
        // Stops sensor events while paused; onResume looks the sensor up again and registers anew.
        sensorManager.unregisterListener(this);
    }

    @Override
    public final void onResume() {
        dispatchResume();
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        if (ActivityHolder.gyroAvailable) {
            sensorType = Sensor.TYPE_GAME_ROTATION_VECTOR;
            rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        }
        sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        float currentAngle;
        if (event.sensor.getType() == sensorType) {
            // getOrientation reuses event.values as its output array, so after this call those
            // values hold azimuth, pitch and roll in radians.
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            float[] orientation = SensorManager.getOrientation(rotationMatrix, event.values);
            // Keeps the previous, already rebased angle so the wrap check below can compare old
            // and new.
            currentAngle = this.currentAngle;
            // orientation[0] is the azimuth in radians from -π to π. Negating it, converting to
            // degrees and adding 180 gives 0 to 360: an azimuth of π/2 gives 90, and 0 gives 180.
            this.currentAngle = -1 * (orientation[0] * 180 / (float) Math.PI) + 180;
            if (calibrating) {
                // A non-positive difference is moved up by 360. With startAngle 100.2 and a raw
                // angle of 30, the result is 360 - 100.2 + 30 = 289.8.
                float angle = this.currentAngle - startAngle;
                if (angle > 0) {
                    this.currentAngle = angle;
                } else {
                    this.currentAngle = 360 - startAngle + this.currentAngle;
                }
                // Count full turns when the angle wraps around 0/360
                if (currentAngle > 340 && this.currentAngle < 20) {
                    turnCount--;
                } else if (this.currentAngle > 340 && currentAngle < 20) {
                    turnCount++;
                }
            }
        }
    }
}

/*
 * Entry screen: its two buttons open Signup, or Login for a result under request code 1, and
 * onActivityResult closes this screen when Login comes back with RESULT_OK under that code.
 * onCreate also checks for a game rotation vector sensor. Without one it shows a dialog that
 * cannot be cancelled, with an OK button wired to LoginRedirectDialogListener built with 1.
 */
package com.ralranor.norsanix.view.user;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;

import ui.AlertDialogBuilder;
import ui.AlertDialogParams;
import base.BaseActivity;

import app.listeners.LoginRedirectDialogListener;

import com.ralranor.norsanix.R;

import logging.DebugLog;

public class Welcome extends BaseActivity implements View.OnClickListener {

    public Button registerButton, loginButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.welcome);

        registerButton = findViewById(R.id.btn_welcome_register);
        loginButton = findViewById(R.id.btn_welcome_login);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        SensorManager mySensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the device has no sensor of this type, and that null
        // is what triggers the dialog.
        Sensor myGyroscope = mySensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);

        if (myGyroscope == null) {

            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(new ContextThemeWrapper(this, R.style.DialogStyle));
            alertDialogBuilder.setTitle(getResources().getString(R.string.no_gyroscope_title));
            alertDialogBuilder.setMessage(getResources().getString(R.string.no_gyroscope_body));
            ((AlertDialogParams) alertDialogBuilder.params).cancelable = false;
            alertDialogBuilder.setPositiveButton("OK", new LoginRedirectDialogListener(1, this));
            alertDialogBuilder.create().show();

        } else {
            DebugLog.log();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both conditions are needed: a cancelled Login, or any other request code, leaves this
        // screen open.
        if (requestCode == 1 && resultCode == RESULT_OK)
            finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_welcome_register:
                Intent registerIntent = new Intent(getApplicationContext(), Signup.class);
                startActivity(registerIntent);
                break;

            case R.id.btn_welcome_login:
                Intent loginIntent = new Intent(getApplicationContext(), Login.class);
                startActivityForResult(loginIntent, 1);
                break;
        }
    }

}

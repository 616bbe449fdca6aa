/*
 * Last recovery step: reads the user id and login token from the starting intent, shows two
 * new-password fields, and gives the restore button a RecoverChangeClickListener built with 0. The
 * listener gets this activity, so it can reach the public fields, progress bar, message and
 * snackbar. showSnackbar shows message on a white background in dark blue text of up to three
 * lines with a clear icon, and wires a tap on the text to the same listener type built with 1.
 */
package com.ralranor.norsanix.view.forgot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.BaseActivity;

import app.listeners.RecoverChangeClickListener;

import com.ralranor.norsanix.R;

import widget.SnackbarWrapper;

public class RecoverS3Change extends BaseActivity {

    public EditText newPasswordField, newPasswordRepeatField;
    public Button restoreButton;
    public String message = "";
    public String loginToken, userId;
    public ProgressBar progressBar;
    public SnackbarWrapper snackbar;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rs3_change);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        newPasswordField = findViewById(R.id.et_new_password);
        newPasswordRepeatField = findViewById(R.id.et_new_password_repeat);
        restoreButton = findViewById(R.id.btn_restore_password);
        progressBar = findViewById(R.id.change_password_progressBar);

        Intent intent = getIntent();
        // Both extras come back null when the intent lacks them, and onCreate does not check them.
        userId = intent.getStringExtra("user_id");
        loginToken = intent.getStringExtra("login_token");

        restoreButton.setOnClickListener(new RecoverChangeClickListener(this, 0));
    }

    /**
     * snackbar is not assigned anywhere in this class, so it must be set on the instance before
     * this is called, or the first line throws a NullPointerException.
     */
    public static void showSnackbar(RecoverS3Change instance) {
        instance.snackbar.setText(instance.message);
        android.view.View snackbarView = instance.snackbar.view;
        snackbarView.setBackgroundColor(instance.getResources().getColor(R.color.white));
        TextView snackbarMessage = snackbarView.findViewById(R.id.snackbar_text);
        snackbarMessage.setTextColor(instance.getResources().getColor(R.color.blue_dark));
        snackbarMessage.setMaxLines(3);
        snackbarMessage.setTextSize(14);
        snackbarMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear, 0);
        snackbarMessage.setOnClickListener(new RecoverChangeClickListener(instance, 1));
        instance.snackbar.show();
    }
}

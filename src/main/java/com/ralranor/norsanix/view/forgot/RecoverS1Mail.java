/*
 * First step of password recovery: shows the email screen and gives the recover button a
 * RecoverMailClickListener built with 0 and this activity, so the listener can reach the public
 * emailField, message and snackbar. showSnackbar later reads message and snackbar from that same
 * instance, so whatever code sets them must do so before calling it.
 */
package com.ralranor.norsanix.view.forgot;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseActivity;

import app.listeners.RecoverMailClickListener;

import com.ralranor.norsanix.R;

import widget.SnackbarWrapper;

public class RecoverS1Mail extends BaseActivity {

    public EditText emailField;
    /**
     * Starts empty rather than null, so a showSnackbar call made before any message is set passes
     * an empty string to setText.
     */
    public String message = "";
    public SnackbarWrapper snackbar;

    /**
     * The up arrow enabled in onCreate lands here and acts like the back key.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rs1_mail);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emailField = findViewById(R.id.et_recover_email);
        Button recoverButton = findViewById(R.id.btn_recover);

        recoverButton.setOnClickListener(new RecoverMailClickListener(this, 0));
    }

    /**
     * Shows whatever message currently holds, so snackbar must be assigned before this call. The
     * message tap uses the same listener type as the button, built with 1 instead of 0.
     */
    public static void showSnackbar(RecoverS1Mail instance) {
        instance.snackbar.setText(instance.message);
        android.view.View snackbarView = instance.snackbar.view;
        snackbarView.setBackgroundColor(instance.getResources().getColor(R.color.white));
        TextView snackbarMessage = snackbarView.findViewById(R.id.snackbar_text);
        snackbarMessage.setTextColor(instance.getResources().getColor(R.color.blue_dark));
        snackbarMessage.setMaxLines(3);
        snackbarMessage.setTextSize(14);
        snackbarMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear, 0);
        snackbarMessage.setOnClickListener(new RecoverMailClickListener(instance, 1));
        instance.snackbar.show();
    }
}

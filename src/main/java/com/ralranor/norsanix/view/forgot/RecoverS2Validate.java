/*
 * Second recovery step: collects a six-digit code through six single-character fields and moves
 * focus between them as the user types or deletes. The activity is its own TextWatcher on digits
 * one to five, which moves focus forward, and its own key listener on digits two to six, which
 * moves it back. So the first field has no backward step and the last has no forward one. The
 * reset code and email arrive as intent extras, and the verify button and the snackbar tap both go
 * to RecoverValidateClickListener with this activity, whose public fields it can read.
 */
package com.ralranor.norsanix.view.forgot;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.Helpers;

import base.BaseActivity;

import app.listeners.RecoverValidateClickListener;

import com.ralranor.norsanix.R;

import widget.SnackbarWrapper;

public class RecoverS2Validate extends BaseActivity implements TextWatcher, View.OnKeyListener {

    /**
     * Empty by default, so showSnackbar never passes null to setText before a message is assigned.
     */
    public String message = "";
    public String userEmail;
    /**
     * resetCode holds the value sent under the user_change_password extra and stays null if the
     * starting intent lacks that key.
     */
    public String resetCode, enteredCode;
    public EditText digit1;
    public EditText digit2;
    public EditText digit3;
    public EditText digit4;
    public EditText digit5;
    public EditText digit6;
    public Button verifyButton;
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

        setContentView(R.layout.rs2_validate);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        digit1 = findViewById(R.id.et_verification_1);
        digit2 = findViewById(R.id.et_verification_2);
        digit3 = findViewById(R.id.et_verification_3);
        digit4 = findViewById(R.id.et_verification_4);
        digit5 = findViewById(R.id.et_verification_5);
        digit6 = findViewById(R.id.et_verification_6);

        verifyButton = findViewById(R.id.btn_verification);
        progressBar = findViewById(R.id.verification_progressBar);

        // digit6 gets no watcher because there is no field after it to move focus to.
        digit1.addTextChangedListener(this);
        digit2.addTextChangedListener(this);
        digit3.addTextChangedListener(this);
        digit4.addTextChangedListener(this);
        digit5.addTextChangedListener(this);

        // digit1 gets no key listener because there is no earlier field to fall back to.
        digit2.setOnKeyListener(this);
        digit3.setOnKeyListener(this);
        digit4.setOnKeyListener(this);
        digit5.setOnKeyListener(this);
        digit6.setOnKeyListener(this);

        Intent intent = getIntent();

        // getStringExtra returns null for a missing key, so both fields stay null if the previous
        // screen did not supply them.
        resetCode = intent.getStringExtra("user_change_password");
        userEmail = intent.getStringExtra("user_email");

        verifyButton.setOnClickListener(new RecoverValidateClickListener(this, 0));
    }

    /**
     * Required by TextWatcher but left empty; all focus movement happens in afterTextChanged, once
     * the text has changed.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The hash code comparison picks the field whose text fired this call, and the first match
     * wins. Focus moves on only when that field is not empty.
     */
    @Override
    public void afterTextChanged(Editable s) {

        // Move focus to the next digit once the current one is filled
        if (digit1.getText().hashCode() == s.hashCode() && !Helpers.isEmpty(digit1))
            digit2.requestFocus();
        else if (digit2.getText().hashCode() == s.hashCode() && !Helpers.isEmpty(digit2))
            digit3.requestFocus();
        else if (digit3.getText().hashCode() == s.hashCode() && !Helpers.isEmpty(digit3))
            digit4.requestFocus();
        else if (digit4.getText().hashCode() == s.hashCode() && !Helpers.isEmpty(digit4))
            digit5.requestFocus();
        else if (digit5.getText().hashCode() == s.hashCode() && !Helpers.isEmpty(digit5))
            digit6.requestFocus();

    }

    /**
     * Example: with digit4 empty, pressing delete there moves focus to digit3; if digit4 still
     * holds a digit, focus stays where it is. Returning false leaves the event unconsumed, so the
     * field's normal delete handling still runs.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // On delete in an empty digit, move focus back to the previous one
        if (keyCode == KeyEvent.KEYCODE_DEL) {

            // Views are matched by id, so only the five fields given this listener reach a case;
            // any other id matches nothing and does nothing.
            switch (v.getId()) {
                case R.id.et_verification_2:
                    if (Helpers.isEmpty(digit2))
                        digit1.requestFocus();
                    break;
                case R.id.et_verification_3:
                    if (Helpers.isEmpty(digit3))
                        digit2.requestFocus();
                    break;
                case R.id.et_verification_4:
                    if (Helpers.isEmpty(digit4))
                        digit3.requestFocus();
                    break;
                case R.id.et_verification_5:
                    if (Helpers.isEmpty(digit5))
                        digit4.requestFocus();
                    break;
                case R.id.et_verification_6:
                    if (Helpers.isEmpty(digit6))
                        digit5.requestFocus();
                    break;
            }
        }

        return false;
    }

    /**
     * Shows whatever message holds, so snackbar must be assigned first. The message tap uses the
     * button's listener type, built with 2.
     */
    public static void showSnackbar(RecoverS2Validate instance) {
        instance.snackbar.setText(instance.message);
        View snackbarView = instance.snackbar.view;
        snackbarView.setBackgroundColor(instance.getResources().getColor(R.color.white));
        TextView snackbarMessage = snackbarView.findViewById(R.id.snackbar_text);
        snackbarMessage.setTextColor(instance.getResources().getColor(R.color.blue_dark));
        snackbarMessage.setMaxLines(3);
        snackbarMessage.setTextSize(14);
        snackbarMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear, 0);
        snackbarMessage.setOnClickListener(new RecoverValidateClickListener(instance, 2));
        instance.snackbar.show();
    }
}

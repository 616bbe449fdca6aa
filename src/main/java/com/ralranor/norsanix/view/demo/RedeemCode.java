/*
 * Collects a code typed across eight separate text fields and moves focus between them: forward
 * when a field receives text, and backward when delete is pressed in an empty field. The same
 * activity object is the text watcher for fields one to seven and the key listener for fields two
 * to eight. Verification is handed to a RedeemCodeClickListener on the verify button, and errors
 * are shown through the static showSnackbar, which reads the errorMessage and snackbar fields.
 * Activation starts this screen for a result, and a RESULT_OK result also closes Activation.
 */
package com.ralranor.norsanix.view.demo;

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

import app.purchase.RedeemCodeClickListener;

import com.ralranor.norsanix.R;

import widget.SnackbarWrapper;

public class RedeemCode extends BaseActivity implements TextWatcher, View.OnKeyListener {
    public EditText codeInput1, codeInput2, codeInput3, codeInput4, codeInput5, codeInput6, codeInput7, codeInput8;
    public Button verifyButton;
    public ProgressBar progressBar;
    public SnackbarWrapper snackbar;
    public String errorMessage, loginToken, userId, userDate;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable editable) {

        // Move focus to the next field once the current one is filled
        if (codeInput1.getText().hashCode() == editable.hashCode() && !Helpers.isEmpty(codeInput1)) {
            codeInput2.requestFocus();
        } else if (codeInput2.getText().hashCode() == editable.hashCode() && !Helpers.isEmpty(codeInput2)) {
            codeInput3.requestFocus();
        } else if (codeInput3.getText().hashCode() == editable.hashCode() && !Helpers.isEmpty(codeInput3)) {
            codeInput4.requestFocus();
        } else if (codeInput4.getText().hashCode() == editable.hashCode() && !Helpers.isEmpty(codeInput4)) {
            codeInput5.requestFocus();
        } else if (codeInput5.getText().hashCode() == editable.hashCode() && !Helpers.isEmpty(codeInput5)) {
            codeInput6.requestFocus();
        } else if (codeInput6.getText().hashCode() == editable.hashCode() && !Helpers.isEmpty(codeInput6)) {
            codeInput7.requestFocus();
        } else if (codeInput7.getText().hashCode() == editable.hashCode() && !Helpers.isEmpty(codeInput7)) {
            codeInput8.requestFocus();
        }
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // On delete in an empty field, move focus back to the previous one
        if ((keyCode == KeyEvent.KEYCODE_DEL)) {
            switch (v.getId()) {
                case R.id.et_app_code_2:
                    if (Helpers.isEmpty(codeInput2)) {
                        codeInput1.requestFocus();
                    }
                    break;
                case R.id.et_app_code_3:
                    if (Helpers.isEmpty(codeInput3)) {
                        codeInput2.requestFocus();
                    }
                    break;
                case R.id.et_app_code_4:
                    if (Helpers.isEmpty(codeInput4)) {
                        codeInput3.requestFocus();
                    }
                    break;
                case R.id.et_app_code_5:
                    if (Helpers.isEmpty(codeInput5)) {
                        codeInput4.requestFocus();
                    }
                    break;
                case R.id.et_app_code_6:
                    if (Helpers.isEmpty(codeInput6)) {
                        codeInput5.requestFocus();
                    }
                    break;
                case R.id.et_app_code_7:
                    if (Helpers.isEmpty(codeInput7)) {
                        codeInput6.requestFocus();
                    }
                    break;
                case R.id.et_app_code_8:
                    if (Helpers.isEmpty(codeInput8)) {
                        codeInput7.requestFocus();
                    }
                    break;
            }
        }
        // Returning false leaves the key event unconsumed, so the EditText still processes the
        // delete itself.
        return false;
    }
    /**
     * Static and takes the activity explicitly; the caller must assign both snackbar and
     * errorMessage first, and this class assigns neither. It uses the same styling as the
     * activation screen, but the clear-icon text gets a RedeemCodeClickListener with code 1
     * instead.
     */
    public static void showSnackbar(final RedeemCode redeemCodeActivity) {
        redeemCodeActivity.snackbar.setText(redeemCodeActivity.errorMessage);
        View snackbarView = redeemCodeActivity.snackbar.view;
        snackbarView.setBackgroundColor(redeemCodeActivity.getResources().getColor(R.color.white));
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(redeemCodeActivity.getResources().getColor(R.color.blue_dark));
        textView.setMaxLines(3);
        textView.setTextSize(14);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear, 0);
        textView.setOnClickListener(new RedeemCodeClickListener(redeemCodeActivity, 1));
        redeemCodeActivity.snackbar.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem_code);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent activationIntent = getIntent();
        // The user_date field is not read here and stays null in this class.
        loginToken = activationIntent.getStringExtra("login_token");
        userId = activationIntent.getStringExtra("user_id");

        codeInput1 = findViewById(R.id.et_app_code_1);
        codeInput2 = findViewById(R.id.et_app_code_2);
        codeInput3 = findViewById(R.id.et_app_code_3);
        codeInput4 = findViewById(R.id.et_app_code_4);
        codeInput5 = findViewById(R.id.et_app_code_5);
        codeInput6 = findViewById(R.id.et_app_code_6);
        codeInput7 = findViewById(R.id.et_app_code_7);
        codeInput8 = findViewById(R.id.et_app_code_8);
        verifyButton = findViewById(R.id.btn_verificate_app_code);
        progressBar = findViewById(R.id.verificate_app_progressBar);
        // Focus starts on the first field, so typing begins the forward chain.
        codeInput1.requestFocus();
        codeInput1.addTextChangedListener(this);
        codeInput2.addTextChangedListener(this);
        codeInput3.addTextChangedListener(this);
        codeInput4.addTextChangedListener(this);
        codeInput5.addTextChangedListener(this);
        codeInput6.addTextChangedListener(this);
        codeInput7.addTextChangedListener(this);
        codeInput2.setOnKeyListener(this);
        codeInput3.setOnKeyListener(this);
        codeInput4.setOnKeyListener(this);
        codeInput5.setOnKeyListener(this);
        codeInput6.setOnKeyListener(this);
        codeInput7.setOnKeyListener(this);
        codeInput8.setOnKeyListener(this);
        // Code 0 selects the verify behaviour of the shared RedeemCodeClickListener; the
        // snackbar's clear action uses code 1.
        verifyButton.setOnClickListener(new RedeemCodeClickListener(this, 0));
    }
}

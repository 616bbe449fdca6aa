/*
 * Login screen: one click handler serves the forgot-password link, the login button and the
 * privacy-policy button, choosing by view id. A login click hides the keyboard and checks the two
 * fields, then either shows a styled snackbar with errorMessage or queues an AuthRequest on a new
 * request queue. The snackbar is created on each login click, so showValidationSnackbar depends on
 * onClick having assigned both snackbar and errorMessage first.
 */
package com.ralranor.norsanix.view.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseActivity;
import base.SnackbarListener;

import com.ralranor.norsanix.R;
import com.ralranor.norsanix.view.forgot.RecoverS1Mail;
import com.google.android.gms.internal.measurement.m3_2;

import account.LoginErrorListener;
import requests.AuthRequest;

import network.RequestQueue;
import network.RetryPolicy;
import network.Volley;

import requests.Request;

import widget.SnackbarWrapper;

public class Login extends BaseActivity implements View.OnClickListener {

    public SnackbarWrapper snackbar;
    public EditText emailField, passwordField;
    public Button loginButton, privacyPolicyButton;
    public TextView forgotPasswordLink, privacyPolicyLink;
    public String errorMessage;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.w_login);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emailField = findViewById(R.id.et_login_email);
        passwordField = findViewById(R.id.et_login_password);
        forgotPasswordLink = findViewById(R.id.tv_password_forgot);
        privacyPolicyLink = findViewById(R.id.tv_login_privacypolicy);
        loginButton = findViewById(R.id.btn_login);
        privacyPolicyButton = findViewById(R.id.btn_login_privaypolicy);

        forgotPasswordLink.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        privacyPolicyButton.setOnClickListener(this);

        // LinkMovementMethod makes links inside the privacy text respond to taps; without it they
        // are drawn but do nothing when tapped.
        privacyPolicyLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_password_forgot:
                Intent intent = new Intent(getApplicationContext(), RecoverS1Mail.class);
                startActivity(intent);
                break;

            case R.id.btn_login:

                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager.isActive())
                    manager.hideSoftInputFromWindow(emailField.getWindowToken(), 0);

                boolean bValidate = false;
                snackbar = SnackbarWrapper.make(v);
                final String email = this.emailField.getText().toString();
                final String password = this.passwordField.getText().toString();

                // The checks run in order and the first failure sets the message, so empty fields
                // take priority over a bad address. Example: email "ana" with a password fails the
                // '@' test, while an empty email fails the empty test even when a password is
                // present. Only the presence of '@' is checked, not where it appears.
                if (email.isEmpty() || password.isEmpty())
                    errorMessage = getResources().getString(R.string.tv_validate_fields_desc_empty);
                else if (!email.contains("@"))
                    errorMessage = getResources().getString(R.string.tv_validate_fields_desc_email);
                else
                    bValidate = true;

                if (!bValidate)
                    showValidationSnackbar();

                if (bValidate) {

                    final String validEmail = this.emailField.getText().toString().trim();
                    RequestQueue requestQueue = Volley.newRequestQueue(this);

                    // The success listener m3_2 receives the trimmed email as well as this
                    // activity, and LoginErrorListener receives the activity, whose public
                    // errorMessage and snackbar it can reach.
                    Request request = new AuthRequest(this, 1, "https://backend.example/users/authenticate", new m3_2(10, this, validEmail),
                            new LoginErrorListener(this, 0), validEmail, 0);

                    // Set before add, so the request already carries this policy when it is
                    // queued.
                    request.retryPolicy = new RetryPolicy(50000);
                    requestQueue.add(request);
                }
                break;

            case R.id.btn_login_privaypolicy:

                Intent privacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://website.example/politica-de-privacidad"));
                startActivity(privacyIntent);
                break;
        }
    }

    /**
     * Must run after onClick has set snackbar; called earlier, it fails on the null snackbar. Taps
     * on the message go to SnackbarListener built with 3 and this activity.
     */
    public final void showValidationSnackbar() {
        snackbar.setText(errorMessage);
        View snackbarView = snackbar.view;
        snackbarView.setBackgroundColor(getResources().getColor(R.color.white));
        TextView snackbarMessage = snackbarView.findViewById(R.id.snackbar_text);
        snackbarMessage.setTextColor(getResources().getColor(R.color.blue_dark));
        snackbarMessage.setMaxLines(3);
        snackbarMessage.setTextSize(14);
        snackbarMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear, 0);
        snackbarMessage.setOnClickListener(new SnackbarListener(3, this));
        snackbar.show();
    }
}

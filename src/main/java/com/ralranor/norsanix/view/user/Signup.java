/*
 * Sign-up screen: the click handler checks name, email and password, then queues an ApiRequest on
 * a new request queue with a CallbackDispatcher and a DispatchHandler, each given this activity. A
 * failed check sets errorMessage and shows a styled snackbar made from the clicked view.
 * showSuccessPopup shows a centred popup whose continue button goes to SignupClickListener built
 * with 1, while taps on the error snackbar's text use the same listener type built with 0. The
 * language field is set once in onCreate from the device locale.
 */
package com.ralranor.norsanix.view.user;

import app.callbacks.ApiRequest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.ralranor.norsanix.R;
import network.Volley;

import account.SignupClickListener;

import app.dispatch.CallbackDispatcher;
import app.dispatch2.DispatchHandler;

import java.util.Locale;

import widget.SnackbarWrapper;

public class Signup extends BaseActivity implements View.OnClickListener {

    /**
     * Holds only "es" or "en", decided once in onCreate.
     */
    public String language;
    public SnackbarWrapper snackbar;
    public EditText nameField, emailField, passwordField;
    public TextView privacyPolicyLink;
    public Button registerButton, privacyPolicyButton;
    public RelativeLayout rootLayout;
    public FrameLayout overlay;
    public PopupWindow successPopup;
    public String errorMessage;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.w_signup);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Get language, English: 'en' or Spanish: 'es'

        if (Locale.getDefault().getDisplayLanguage().equals("español"))
            language = "es";
        else
            language = "en";

        rootLayout = findViewById(R.id.rl_register);
        overlay = findViewById(R.id.fl_register);
        // The layout must give this frame a foreground drawable, or getForeground returns null and
        // this line throws; alpha 0 makes the foreground fully transparent until something changes
        // it.
        overlay.getForeground().setAlpha(0);  // Initial alpha

        nameField = findViewById(R.id.et_register_name);
        emailField = findViewById(R.id.et_register_email);
        passwordField = findViewById(R.id.et_register_password);
        privacyPolicyLink = findViewById(R.id.tv_register_privacypolicy);
        registerButton = findViewById(R.id.btn_register);
        privacyPolicyButton = findViewById(R.id.btn_register_privaypolicy);

        registerButton.setOnClickListener(this);
        privacyPolicyButton.setOnClickListener(this);

        privacyPolicyLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_register:

                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager.isActive())
                    manager.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);

                boolean bValidate = false;
                snackbar = SnackbarWrapper.make(v);
                final String name = this.nameField.getText().toString();
                final String username = this.emailField.getText().toString();
                final String password = this.passwordField.getText().toString();

                // The first failing check wins. Example: "abc@" contains '@' and is four
                // characters long, so it passes, while "a@b" is three characters and fails. A
                // blank name shows the empty-fields message whatever the email holds.
                if (name.isEmpty() || username.isEmpty() || password.isEmpty())
                    errorMessage = this.getResources().getString(R.string.tv_validate_fields_desc_empty);
                else if (!username.contains("@") || username.length() < 4)
                    errorMessage = this.getResources().getString(R.string.tv_validate_fields_desc_email);
                else
                    bValidate = true;

                if (!bValidate)
                    showErrorSnackbar();

                if (bValidate) {

                    // The field values are not passed here: the request gets only this activity,
                    // whose public fields and language it can reach. The final 6 is handed to
                    // ApiRequest as it is.
                    Volley.newRequestQueue(this).add(new ApiRequest(this, "https://backend.example/users",
                            new CallbackDispatcher(15, this),
                            new DispatchHandler(13, this),
                            6));
                }
                break;

            case R.id.btn_register_privaypolicy:
                Intent privacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://website.example/politica-de-privacidad"));
                startActivity(privacyIntent);
                break;
        }
    }

    /**
     * The popup is inflated with a null parent, so the wrap-content sizes are given to the
     * PopupWindow directly. The transparent background drawable lets the custom layout's own
     * background show through.
     */
    public final void showSuccessPopup() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        @SuppressLint("InflateParams")
        View customView = inflater.inflate(R.layout.activity_register_popup, null);
        successPopup = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        successPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // rootLayout supplies the window token, so this needs the activity's window to be attached
        // when it runs.
        successPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);

        Button continueButton = customView.findViewById(R.id.btn_register_success);
        continueButton.setOnClickListener(new SignupClickListener(this, 1));
    }

    /**
     * Needs snackbar and errorMessage to have been set by onClick first.
     */
    public final void showErrorSnackbar() {
        snackbar.setText(errorMessage);
        View snackbarView = snackbar.view;
        snackbarView.setBackgroundColor(getResources().getColor(R.color.white));
        TextView snackbarMessage = snackbarView.findViewById(R.id.snackbar_text);
        snackbarMessage.setTextColor(getResources().getColor(R.color.blue_dark));
        snackbarMessage.setMaxLines(3);
        snackbarMessage.setTextSize(14);
        snackbarMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear, 0);
        snackbarMessage.setOnClickListener(new SignupClickListener(this, 0));
        snackbar.show();
    }
}

/*
 * Handles clicks on the six-digit verification screen. In mode 0 it hides the keyboard and joins
 * the digit fields into enteredCode. The code must have all six digits filled and must equal the
 * screen's resetCode. A failure shows one styled message whose text dismisses it when tapped; a
 * match shows the progress bar and queues a validatePassword request through Volley. Modes 1 and
 * above only dismiss the stored snackbar.
 */
package app.listeners;

import app.callbacks.ApiRequest;
import app.dispatch.CallbackDispatcher;
import app.dispatch2.DispatchHandler;
import widget.SnackbarWrapper;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ralranor.norsanix.R;
import com.ralranor.norsanix.view.forgot.RecoverS2Validate;
import network.Volley;

public final class RecoverValidateClickListener implements View.OnClickListener {
    public final int mode;
    public final RecoverS2Validate screen;

    public RecoverValidateClickListener(RecoverS2Validate recoverS2Validate, int mode) {
        this.mode = mode;
        this.screen = recoverS2Validate;
    }

    @Override
    public final void onClick(View view) {
        RecoverS2Validate recoverS2Validate = this.screen;
        switch (mode) {
            case 0:
                InputMethodManager inputMethodManager = (InputMethodManager) recoverS2Validate.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    // The verify button's window token is used here, not an input field's.
                    inputMethodManager.hideSoftInputFromWindow(recoverS2Validate.verifyButton.getWindowToken(), 0);
                }
                String digit1 = recoverS2Validate.digit1.getText().toString();
                String digit2 = recoverS2Validate.digit2.getText().toString();
                String digit3 = recoverS2Validate.digit3.getText().toString();
                String digit4 = recoverS2Validate.digit4.getText().toString();
                String digit5 = recoverS2Validate.digit5.getText().toString();
                String digit6 = recoverS2Validate.digit6.getText().toString();
                // Fields are joined in order, so "4", "0", "7", "1", "9", "2" give "407192"; the
                // result is stored on the screen even when the check below fails.
                recoverS2Validate.enteredCode = digit1 + digit2 + digit3 + digit4 + digit5 + digit6;
                // This wrapper is the one the error message is shown on, unlike the other recovery
                // screens.
                recoverS2Validate.snackbar = SnackbarWrapper.make(view);
                boolean valid;
                // All six fields must be non-empty before the code is compared at all.
                if (!digit1.isEmpty() && !digit2.isEmpty() && !digit3.isEmpty() && !digit4.isEmpty() && !digit5.isEmpty()
                        && !digit6.isEmpty()) {
                    valid = true;
                } else {
                    valid = false;
                }
                if (valid) {
                    // The comparison is local against resetCode, which must be set before a
                    // complete code is submitted; a mismatch takes the same error path as a
                    // missing digit.
                    valid = recoverS2Validate.resetCode.equals(recoverS2Validate.enteredCode);
                }
                if (!valid) {
                    SnackbarWrapper wrap = recoverS2Validate.snackbar;
                    // A single message covers both an incomplete code and a wrong one.
                    wrap.setText(wrap.context.getText(R.string.tv_validate_verification_code));
                    View view2 = recoverS2Validate.snackbar.view;
                    view2.setBackgroundColor(recoverS2Validate.getResources().getColor(R.color.white));
                    TextView textView = view2.findViewById(R.id.snackbar_text);
                    textView.setTextColor(recoverS2Validate.getResources().getColor(R.color.blue_dark));
                    // Four lines, the most of the recovery screens.
                    textView.setMaxLines(4);
                    textView.setTextSize(14.0f);
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear, 0);
                    // A mode 1 listener is attached so that tapping the message dismisses this
                    // same stored wrapper.
                    textView.setOnClickListener(new RecoverValidateClickListener(recoverS2Validate, 1));
                    recoverS2Validate.snackbar.show();
                }
                if (valid) {
                    // The error wrapper is replaced with a fresh one before the request, so later
                    // dismiss calls target this wrapper.
                    recoverS2Validate.snackbar = SnackbarWrapper.make(view);
                    recoverS2Validate.progressBar.setVisibility(View.VISIBLE);
                    // The progress bar is shown first, then the request goes onto a new queue.
                    Volley.newRequestQueue(recoverS2Validate.getApplicationContext()).add(new ApiRequest(recoverS2Validate, "https://backend.example/users/validatePassword", new DispatchHandler(11, recoverS2Validate), new CallbackDispatcher(12, recoverS2Validate), 4));
                }
                return;
            // Modes 1 and default do the same thing; 1 is the mode this class attaches to its own
            // error text.
            case 1:
                recoverS2Validate.snackbar.dismiss(3);
                return;
            default:
                recoverS2Validate.snackbar.dismiss(3);
                return;
        }
    }
}

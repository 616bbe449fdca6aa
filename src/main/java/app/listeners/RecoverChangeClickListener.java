/*
 * Handles clicks on the set-new-password screen. In mode 0 it hides the keyboard and requires both
 * password fields to be non-empty and equal. On failure it shows a restyled snackbar with the
 * matching message; on success it shows the progress bar and queues a createPassword request
 * through Volley. Any other mode dismisses the snackbar held by the screen.
 */
package app.listeners;

import app.callbacks.ApiRequest;
import app.dispatch.CallbackDispatcher;
import app.dispatch2.DispatchHandler;
import app.snackbar.SnackbarActionListener;
import widget.SnackbarWrapper;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ralranor.norsanix.R;
import com.ralranor.norsanix.view.forgot.RecoverS3Change;
import network.Volley;

public final class RecoverChangeClickListener implements View.OnClickListener {
    public final int mode;
    public final RecoverS3Change screen;

    public RecoverChangeClickListener(RecoverS3Change screen, int mode) {
        this.mode = mode;
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        RecoverS3Change recoverS3Change = this.screen;
        // Any non-zero mode takes this path, passing 3 to dismiss.
        if (mode != 0) {
            recoverS3Change.snackbar.dismiss(3);
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) recoverS3Change.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while an input method is active, using the new-password
        // field's window token.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(recoverS3Change.newPasswordField.getWindowToken(), 0);
        }
        String password = recoverS3Change.newPasswordField.getText().toString();
        String passwordRepeat = recoverS3Change.newPasswordRepeatField.getText().toString();
        SnackbarWrapper wrap = SnackbarWrapper.make(view);
        boolean valid = true;
        // Emptiness is tested before equality, so two blank fields, which are equal, still get the
        // empty message.
        boolean empty = password.isEmpty() || passwordRepeat.isEmpty();
        if (empty) {
            valid = false;
            wrap.setText(wrap.context.getText(R.string.tv_validate_passwords_empty));
        } else if (!password.equals(passwordRepeat)) {
            valid = false;
            wrap.setText(wrap.context.getText(R.string.tv_validate_passwords_equal));
        }
        // The error wrapper is styled and shown locally; it is not stored on the screen.
        if (!valid) {
            int color = recoverS3Change.getResources().getColor(R.color.white);
            View view2 = wrap.view;
            view2.setBackgroundColor(color);
            TextView textView = view2.findViewById(R.id.snackbar_text);
            textView.setTextColor(recoverS3Change.getResources().getColor(R.color.blue_dark));
            // Two lines fit either message without truncation at 14 sp.
            textView.setMaxLines(2);
            textView.setTextSize(14.0f);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear, 0);
            // Tapping the message text runs SnackbarActionListener mode 5 with this wrapper.
            textView.setOnClickListener(new SnackbarActionListener(5, recoverS3Change, wrap));
            wrap.show();
        }
        if (valid) {
            // A fresh wrapper is stored on the screen before the request, so a later non-zero-mode
            // click dismisses this one and not an earlier error wrapper.
            recoverS3Change.snackbar = SnackbarWrapper.make(view);
            recoverS3Change.progressBar.setVisibility(View.VISIBLE);
            // A new request queue is created on each valid click; the progress bar is already
            // visible when the request is queued.
            Volley.newRequestQueue(recoverS3Change.getApplicationContext()).add(new ApiRequest(recoverS3Change, "https://backend.example/users/createPassword", new DispatchHandler(12, recoverS3Change), new CallbackDispatcher(13, recoverS3Change), 5));
        }
    }
}

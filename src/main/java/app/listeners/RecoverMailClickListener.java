/*
 * Handles clicks on the recovery e-mail screen. In mode 0 it hides the keyboard, stores a new
 * snackbar on the screen and checks the address. An invalid address gets a restyled error
 * snackbar; a valid one queues a resetPassword request through Volley. Any other mode dismisses
 * the snackbar stored on the screen.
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
import com.ralranor.norsanix.view.forgot.RecoverS1Mail;
import network.Volley;

public final class RecoverMailClickListener implements View.OnClickListener {
    public final int mode;
    public final RecoverS1Mail screen;

    public RecoverMailClickListener(RecoverS1Mail recoverS1Mail, int mode) {
        this.mode = mode;
        this.screen = recoverS1Mail;
    }

    @Override
    public final void onClick(View view) {
        RecoverS1Mail recoverS1Mail = this.screen;
        switch (mode) {
            case 0:
                InputMethodManager inputMethodManager = (InputMethodManager) recoverS1Mail.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(recoverS1Mail.emailField.getWindowToken(), 0);
                }
                // The wrapper is stored before validation, so the stored snackbar is replaced on
                // every submit click, valid or not.
                recoverS1Mail.snackbar = SnackbarWrapper.make(view);
                String email = recoverS1Mail.emailField.getText().toString();
                // Errors go through a separate wrapper; the stored one is not the one shown here.
                SnackbarWrapper wrap = SnackbarWrapper.make(view);
                boolean valid;
                // The only rule is a non-empty text containing "@": "a@" passes, while
                // "user.example" fails and shows the recovery message.
                if (!email.isEmpty() && email.contains("@")) {
                    valid = true;
                } else {
                    wrap.setText(wrap.context.getText(R.string.tv_validate_email_recover));
                    valid = false;
                }
                if (!valid) {
                    int color = recoverS1Mail.getResources().getColor(R.color.white);
                    View view2 = wrap.view;
                    view2.setBackgroundColor(color);
                    TextView textView = view2.findViewById(R.id.snackbar_text);
                    textView.setTextColor(recoverS1Mail.getResources().getColor(R.color.blue_dark));
                    // Three lines, one more than the password-change screen allows.
                    textView.setMaxLines(3);
                    textView.setTextSize(14.0f);
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear, 0);
                    // Tapping the message runs SnackbarActionListener mode 4 with this error
                    // wrapper.
                    textView.setOnClickListener(new SnackbarActionListener(4, recoverS1Mail, wrap));
                    wrap.show();
                }
                if (valid) {
                    // This path shows no progress bar; the request goes straight onto a new queue.
                    Volley.newRequestQueue(recoverS1Mail.getApplicationContext()).add(new ApiRequest(recoverS1Mail, "https://backend.example/users/resetPassword", new DispatchHandler(10, recoverS1Mail), new CallbackDispatcher(11, recoverS1Mail), 3));
                }
                return;
            // Every non-zero mode lands here and passes 3 to dismiss.
            default:
                recoverS1Mail.snackbar.dismiss(3);
                return;
        }
    }
}

/*
 * Click handler for the redeem-code screen, where mode chooses the behaviour. In mode 0 it hides
 * the keyboard and joins the eight code fields. It then either shows a styled snackbar asking for
 * the full code, or shows progress and sends the code to the backend validation endpoint through a
 * new Volley queue. Any other mode dismisses the snackbar stored on the activity.
 */
package app.purchase;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ralranor.norsanix.R;
import com.ralranor.norsanix.view.demo.RedeemCode;
import network.Volley;

import app.callbacks.ApiRequest;
import app.dispatch.CallbackDispatcher;
import app.dispatch2.DispatchHandler;

import app.snackbar.SnackbarActionListener;

import widget.SnackbarWrapper;

public final class RedeemCodeClickListener implements View.OnClickListener {

    public final RedeemCode activity;
    /**
     * 0 selects the verify action; any other value only dismisses activity.snackbar.
     */
    public final int mode;

    public RedeemCodeClickListener(RedeemCode activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        RedeemCode activity = this.activity;
        switch (mode) {
            case 0:
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only when the input method reports itself active, using
                // the verify button's window token.
                if (inputManager.isActive()) {
                    inputManager.hideSoftInputFromWindow(activity.verifyButton.getWindowToken(), 0);
                }
                String part1 = activity.codeInput1.getText().toString();
                String part2 = activity.codeInput2.getText().toString();
                String part3 = activity.codeInput3.getText().toString();
                String part4 = activity.codeInput4.getText().toString();
                String part5 = activity.codeInput5.getText().toString();
                String part6 = activity.codeInput6.getText().toString();
                String part7 = activity.codeInput7.getText().toString();
                String part8 = activity.codeInput8.getText().toString();
                // Stored before validation, so even an incomplete code overwrites userDate. For
                // example, with only the last field empty, the first seven parts are stored.
                activity.userDate = part1 + part2 + part3 + part4 + part5 + part6 + part7 + part8;

                SnackbarWrapper snackbarUtils = SnackbarWrapper.make(v);
                CharSequence snackbarText = null;
                boolean validationSuccessful = false;
                // Each of the eight fields must be non-empty; their content is not checked
                // further.
                if (!part1.isEmpty() && !part2.isEmpty() && !part3.isEmpty() && !part4.isEmpty() && !part5.isEmpty() && !part6.isEmpty() && !part7.isEmpty() && !part8.isEmpty()) {
                    validationSuccessful = true;
                } else {
                    snackbarText = snackbarUtils.context.getText(R.string.tv_validate_app_code);
                    snackbarUtils.setText(snackbarText);
                }
                if (!validationSuccessful) {
                    int whiteColor = activity.getResources().getColor(R.color.white);
                    View snackbar = snackbarUtils.view;
                    snackbar.setBackgroundColor(whiteColor);

                    TextView textView = (TextView) snackbar.findViewById(R.id.snackbar_text);
                    textView.setTextColor(activity.getResources().getColor(R.color.blue_dark));
                    textView.setMaxLines(3);
                    textView.setTextSize(14);
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear, 0);
                    // Tapping the message text runs SnackbarActionListener mode 3 with this
                    // wrapper.
                    textView.setOnClickListener(
                            new SnackbarActionListener(3, activity, snackbarUtils)
                    );

                    snackbarUtils.show();
                }
                if (validationSuccessful) {
                    // A new snackbar is stored on the activity; this is the one the default branch
                    // later dismisses.
                    activity.snackbar = SnackbarWrapper.make(v);
                    activity.progressBar.setVisibility(View.VISIBLE);
                    // call redeem code API
                    String url = "https://backend.example/users/validateCode/" + activity.userId;
                    // The user id forms the last path segment. DispatchHandler mode 9 and
                    // CallbackDispatcher mode 10, both bound to the activity, are passed as the
                    // request's handlers.
                    Volley.newRequestQueue(activity).add(
                            new ApiRequest(
                                    activity,
                                    url,
                                    new DispatchHandler(9, activity),
                                    new CallbackDispatcher(10, activity),
                                    2));
                }
                break;
            default:
                // Assumes activity.snackbar is already set, as the verify path does.
                activity.snackbar.dismiss(3);
                break;
        }
    }
}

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

    public RecoverChangeClickListener(RecoverS3Change params, int i2) {
        this.mode = i2;
        this.screen = params;
    }

    @Override
    public final void onClick(View view) {
        int i2 = this.mode;
        RecoverS3Change recoverS3Change = this.screen;
        if (i2 != 0) {
            recoverS3Change.snackbar.dismiss(3);
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) recoverS3Change.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(recoverS3Change.newPasswordField.getWindowToken(), 0);
        }
        String obj = recoverS3Change.newPasswordField.getText().toString();
        String obj2 = recoverS3Change.newPasswordRepeatField.getText().toString();
        SnackbarWrapper wrap = SnackbarWrapper.make(view);
        boolean z = true;
        boolean z2 = obj.isEmpty() || obj2.isEmpty();
        if (z2) {
            z = false;
            wrap.setText(wrap.context.getText(R.string.tv_validate_passwords_empty));
        } else if (!obj.equals(obj2)) {
            z = false;
            wrap.setText(wrap.context.getText(R.string.tv_validate_passwords_equal));
        }
        if (!z) {
            int color = recoverS3Change.getResources().getColor(R.color.white);
            View view2 = wrap.view;
            view2.setBackgroundColor(color);
            TextView textView = view2.findViewById(R.id.snackbar_text);
            textView.setTextColor(recoverS3Change.getResources().getColor(R.color.blue_dark));
            textView.setMaxLines(2);
            textView.setTextSize(14.0f);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear, 0);
            textView.setOnClickListener(new SnackbarActionListener(5, recoverS3Change, wrap));
            wrap.show();
        }
        if (z) {
            recoverS3Change.snackbar = SnackbarWrapper.make(view);
            recoverS3Change.progressBar.setVisibility(View.VISIBLE);
            Volley.newRequestQueue(recoverS3Change.getApplicationContext()).add(new ApiRequest(recoverS3Change, "https://backend.example/users/createPassword", new DispatchHandler(12, recoverS3Change), new CallbackDispatcher(13, recoverS3Change), 5));
        }
    }
}

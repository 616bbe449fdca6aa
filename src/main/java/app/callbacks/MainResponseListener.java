package app.callbacks;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ralranor.norsanix.R;
import com.ralranor.norsanix.view.Main;
import com.ralranor.norsanix.view.user.Welcome;

import org.json.JSONException;
import org.json.JSONObject;

import session.SessionUtil;

import network.ErrorCallback;
import network.ErrorResponse;
import network.ResultCallback;

/**
 * One instance serves as both the success and the error listener.
 */
public final class MainResponseListener implements ResultCallback, ErrorCallback {
    public final Main main;

    public MainResponseListener(final Main main) {
        this.main = main;
    }

    @Override
    public final void onErrorResponse(final ErrorResponse error) {
        final Main main = this.main;
        Log.e("Error Response: ", error.toString());
        // Every network error, whatever its kind, is shown as a timeout.
        Toast.makeText(main.getApplicationContext(), R.string.error_timeout, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onResponse(final String s) {
        final Main main = this.main;
        try {
            final JSONObject jsonObject = new JSONObject(s);
            // getString turns a numeric 1 into "1", so both forms count as success.
            if (jsonObject.getString("success").equals("1")) {
                SessionUtil.clearSession(main.getApplicationContext());
                final Intent intent = new Intent(main.getApplicationContext(), Welcome.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                main.startActivity(intent);
                main.finish();
            } else if (jsonObject.getJSONObject("res").getString("message").equals("ERR_SERVER_GENERIC")) {
                Toast.makeText(main.getApplicationContext(), R.string.error_generic, Toast.LENGTH_SHORT).show();
            }
        } catch (final JSONException ex) {
            Log.e("JSON Error: ", ex.toString());
        }
        // The raw response is logged whether or not parsing succeeded.
        Log.i("RESPONSE: ", s);
    }
}

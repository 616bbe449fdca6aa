package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ralranor.norsanix.R;
import com.ralranor.norsanix.view.Splash;
import com.ralranor.norsanix.view.user.Login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

import time.TimeSource;

/**
 * Three roles merged in one class. Kind 10 is Login's response listener; kind 16 a schedule config
 * builder (clock and values); as billing's logger, log records each failure-log entry in entries.
 */
public final class MergedCallbacks implements ResultCallback {
    public final Login login;
    public TimeSource clock;
    public Map values = new HashMap<>();
    public final List<String> entries = new ArrayList<>();

    public MergedCallbacks(int kind) {
        this(kind, null, null);
    }

    public MergedCallbacks(int kind, Login login, String email) {
        this.login = login;
    }

    public final void log(String entry) {
        entries.add(entry);
    }

    /** Stores the session the server answers and opens the next screen that Splash would. */
    @Override
    public final void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject res = json.getJSONObject("res");
            if (!json.getString("success").equals("1")) {
                login.errorMessage = login.getString(R.string.error_generic);
                login.showValidationSnackbar();
                return;
            }
            JSONObject user = res.getJSONObject("user");
            String token = res.getString("token"), userId = user.getString("_id"), date = user.getString("date");
            boolean hasCode = !user.optString("code", "").equals("");
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(login.getApplicationContext()).edit();
            editor.putBoolean("logged_in", true).putBoolean("te_codi", hasCode).putString("login_token", token)
                    .putString("user_id", userId).putString("user_date", date).apply();
            login.startActivity(Splash.nextScreen(login));
            login.setResult(Activity.RESULT_OK);
            login.finish();
        } catch (JSONException ex) {
            Log.e("JSON Error: ", ex.toString());
        }
    }
}

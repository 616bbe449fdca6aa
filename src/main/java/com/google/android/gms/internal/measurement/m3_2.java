/*
 * Parses the login server's JSON answer. On success it stores the session values in the default
 * shared preferences, starts the screen that Splash picks and closes Login with RESULT_OK. On
 * failure it shows a generic error on Login. The other constructor and m serve callers without a
 * Login, and m only appends to entries.
 */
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

import network.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Merged helper. Kind 10 is Login's response listener; kind 16 a schedule config builder (clock d,
 * values e); as billing's logger, m records each failure-log entry in entries.
 */
public final class m3_2 implements ResultCallback {
    public final Login login;
    public Object d;
    public Object e = new HashMap<>();
    public final List<String> entries = new ArrayList<>();

    /**
     * Leaves login null, so onResponse must not be called on an instance built this way.
     */
    public m3_2(int kind) {
        this(kind, null, null);
    }

    public m3_2(int kind, Login login, String email) {
        this.login = login;
    }

    public final void m(String entry) {
        entries.add(entry);
    }

    /** Stores the session the server answers and opens the next screen that Splash would. */
    @Override
    public final void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject res = json.getJSONObject("res");
            // res is read before success is checked, so an answer without res only reaches the log
            // and Login shows nothing. success must be the string "1".
            if (!json.getString("success").equals("1")) {
                login.errorMessage = login.getString(R.string.error_generic);
                login.showValidationSnackbar();
                return;
            }
            JSONObject user = res.getJSONObject("user");
            String token = res.getString("token"), userId = user.getString("_id"), date = user.getString("date");
            // te_codi is true only when user.code is present and not empty.
            boolean hasCode = !user.optString("code", "").equals("");
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(login.getApplicationContext()).edit();
            // apply writes to disk in the background, but the values are already visible in memory
            // to the next screen's reads.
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

/*
 * Base class for the account tests. Each test gets its own BackendServer, started before and
 * stopped after, whose URL is published through the "backend.url" system property. Helpers seed
 * state by calling the server over HTTP and writing the default shared preferences, then drive
 * screens with Robolectric. Because server replies come back on other threads, await() and next()
 * alternate running the main looper with short real sleeps until a condition holds.
 */
package com.ralranor.norsanix.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralranor.norsanix.R;
import com.ralranor.norsanix.view.Splash;

import backend.BackendServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the screens against the backend stand-in, reached through the "backend.url" setting. */
public abstract class BackendScreens {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start();
        System.setProperty("backend.url", server.url());
    }

    @After
    public void stopBackend() {
        // Cleared so that a test which pointed the URL at an unreachable host does not leak it
        // into the next test.
        System.clearProperty("backend.url");
        server.stop();
    }

    /** Calls the backend directly, as another device would, to set up a test's state. */
    protected JSONObject call(String path, String form, String token) throws Exception {
        // Every call goes to /users plus the path; an empty path hits /users itself.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/users" + path).openConnection();
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        // Turning on output makes the connection send the form as a POST body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Statuses of 400 and up are read from the error stream, so a refused call still returns
        // its "res" object instead of throwing.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("res");
    }

    /** Registers and logs in a user; returns the login answer (token, user). */
    protected JSONObject user(String email, String password) throws Exception {
        call("", "name=Ann&email=" + email + "&password=" + password, null);
        return call("/authenticate", "email=" + email + "&password=" + password, null);
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Stores a logged-in session as login does. */
    protected static void session(JSONObject login) throws Exception {
        // Same keys the launcher screen checks: logged_in, login_token, user_id and user_date.
        prefs().edit().putBoolean("logged_in", true).putString("login_token", login.getString("token"))
                .putString("user_id", login.getJSONObject("user").getString("_id"))
                .putString("user_date", login.getJSONObject("user").getString("date")).apply();
    }

    /** Starts the launcher screen and lets its 2.5 s delay pass. */
    protected static Splash launch() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // 2500 ms of looper time lets the screen's delayed navigation run without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return splash;
    }

    /** Runs the main looper while the worker thread answers, until done holds or 15 s pass. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // 750 rounds of 20 ms sleep give the 15 s cap; the looper is idled in each round so posted
        // replies get delivered.
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs whatever the final reply posted, even when the loop ended because the
        // condition held.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another and returns that intent (null if none). */
    protected static Intent next(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        // The lambda keeps what it polled, because getNextStartedActivity removes the intent it
        // returns.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text of the latest snackbar shown on the activity (null if none). */
    protected static String snackbar(Activity activity) {
        return snackbar(activity.getWindow().getDecorView(), null);
    }

    private static String snackbar(View view, String latest) {
        // Only a shown snackbar text counts; the walk covers the whole tree and keeps the last
        // match in child order.
        if (view.getId() == R.id.snackbar_text && view.isShown()) {
            latest = ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            latest = snackbar(((ViewGroup) view).getChildAt(i), latest);
        }
        return latest;
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}

/*
 * Launch screen that forces the app locale to Spanish or English, shows a splash layout and posts
 * ActivityTask with code 2 to run after 2.5 seconds. nextScreen picks the following screen from
 * the saved login and code flags, and openNextScreen starts it and closes the splash.
 */
package com.ralranor.norsanix.view;

import app.callbacks.ActivityTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.ralranor.norsanix.R;
import com.ralranor.norsanix.view.demo.Activation;
import com.ralranor.norsanix.view.user.Welcome;

import java.util.Locale;

public class Splash extends Activity {


    public static final int DEFAULT_VALUE = 0;

    public final void openNextScreen() {
        // finish removes the splash from the back stack, so pressing back on the next screen does
        // not return here.
        startActivity(nextScreen(this));
        finish();
    }

    /** Main (te_codi) or Activation for a logged-in user, with the session's extras; else Welcome. */
    public static Intent nextScreen(Context context) {
        // Every value is read from default shared preferences; missing string keys become empty
        // strings in the extras.
        boolean loggedIn = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("logged_in", false);
        if (loggedIn) {
            Intent intent;
            boolean hasCode = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("te_codi", false);
            if (!hasCode) {
                intent = new Intent(context.getApplicationContext(), Activation.class);
                intent.putExtra("user_date", PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("user_date", ""));
            } else {
                intent = new Intent(context.getApplicationContext(), Main.class);
            }
            intent.putExtra("login_token", PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("login_token", ""));
            intent.putExtra("user_id", PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("user_id", ""));
            return intent;
        } else {
            return new Intent(context.getApplicationContext(), Welcome.class);
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        String language = Locale.getDefault().getLanguage();
        String lang;
        // The match uses contains, so 'ca' and 'es' both select Spanish, and any other language,
        // for example 'fr', selects English.
        if (!language.contains("es") && !language.contains("ca")) {
            lang = "en";
        } else {
            lang = "es";
        }
        Locale locale = new Locale(lang);
        Resources resources = this.getApplicationContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // The locale is applied to the application resources before super.onCreate and
        // setContentView, so the layout inflates in the chosen language.
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, metrics);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        (new Handler()).postDelayed(new ActivityTask(2, this), 2500L);
    }

}

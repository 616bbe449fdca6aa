package com.ralranor.norsanix.view;

import app.callbacks.ActivityTask;

import android.app.Activity;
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
        boolean loggedIn = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).getBoolean("logged_in", false);
        if (loggedIn) {
            Intent intent;
            boolean hasCode = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).getBoolean("te_codi", false);
            if (!hasCode) {
                intent = new Intent(this.getApplicationContext(), Activation.class);
                intent.putExtra("user_date", PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).getString("user_date", ""));
            } else {
                intent = new Intent(this.getApplicationContext(), Main.class);
            }
            intent.putExtra("login_token", PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).getString("login_token", ""));
            intent.putExtra("user_id", PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).getString("user_id", ""));
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(this.getApplicationContext(), Welcome.class));
            finish();
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        String language = Locale.getDefault().getLanguage();
        String lang;
        if (!language.contains("es") && !language.contains("ca")) {
            lang = "en";
        } else {
            lang = "es";
        }
        Locale locale = new Locale(lang);
        Resources resources = this.getApplicationContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, metrics);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        (new Handler()).postDelayed(new ActivityTask(2, this), 2500L);
    }

}

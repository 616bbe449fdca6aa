/*
 * Checks that a fresh install's launcher screen moves on to Welcome once its delay has passed. It
 * also checks that the app picks its language from the device locale: English under the test
 * default, Spanish for a Catalan device.
 */
package com.ralranor.norsanix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ralranor.norsanix.view.Splash;
import com.ralranor.norsanix.view.user.Welcome;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void freshInstallReachesWelcome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // Advances the main looper 2.5 s so the launcher's delayed start of the next screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Welcome.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(Welcome.class, next).setup();
        // Under the test's default locale, the app configuration ends up in English.
        assertEquals("en", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Catalan and Spanish devices get Spanish.
        Locale device = Locale.getDefault();
        // The default locale is changed only around building a new Splash and is restored right
        // after, so later code sees the device locale again; the assertion then reads the
        // configuration that Splash left.
        Locale.setDefault(new Locale("ca", "ES"));
        Robolectric.buildActivity(Splash.class).setup();
        Locale.setDefault(device);
        assertEquals("es", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}

/*
 * Walks the app from its launcher activity through each screen that opens on its own, printing
 * every screen's view tree to standard output; it asserts nothing. start() launches the backend
 * server and points the "backend.url" system property at it, adds the sensor and the enabled
 * Bluetooth adapter the screens look for, then loops: build the activity named by the current
 * intent, print it with print(), and ask next() for the intent that screen starts. The walk ends
 * when a screen starts nothing within next()'s wait, or after ten screens.
 */
package com.ralranor.norsanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

/**
 * Starts the app as its users do, under Robolectric: the backend stand-in on 127.0.0.1, a phone with
 * a game rotation vector sensor and a Bluetooth adapter, then the launcher activity and each screen
 * it opens, printed as a view tree. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        // Set before any activity is built, so the app's requests go to this server.
        System.setProperty("backend.url", server.url());
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The ten-screen cap stops two screens that keep reopening each other from looping
        // forever; a null intent from next() ends the walk early.
        for (int screen = 0; intent != null && screen < 10; screen++) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("=== " + type.getName());
            print(activity.getWindow().getDecorView(), "");
            intent = next(activity);
        }
        server.stop();
    }

    /** Runs the main looper, and waits for network answers, until the screen opens another. */
    private static Intent next(Activity activity) throws InterruptedException {
        // Up to 100 rounds of 100 ms looper time plus a 20 ms real sleep: about 10 s of simulated
        // time and at least 2 s of wall time for replies delivered from other threads.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        // Null tells start() that this screen opened nothing and the walk is over.
        return null;
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Prints the id's resource entry name; ids made at runtime have no entry and
                // throw, so the raw number is printed instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        // Only non-empty text is quoted, so empty labels and fields add nothing to the line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each nesting level adds two spaces of indent, so the output shows the tree
                // shape.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}

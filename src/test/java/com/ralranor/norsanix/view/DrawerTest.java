/*
 * Exercises Main's navigation drawer. The first test opens it by holding the power button, changes
 * the saved unlock seconds and search switch, then checks what each back press does. The second
 * taps menu rows and checks which activity, intent or dialog follows. tapItem clicks the drawer's
 * own row view, so the same listener a user's tap reaches is run. next pops the oldest unread
 * started activity and returns its class name.
 */
package com.ralranor.norsanix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.callbacks.MainTask;

import com.ralranor.norsanix.R;
import com.ralranor.norsanix.view.forgot.RecoverS1Mail;

import common.ActivityHolder;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private static void tapItem(Main main, int id) {
        // The title is looked up from the menu and matched against the row views, because the rows
        // sit in layout order, not by id.
        String title = main.navigationView.getMenu().findItem(id).getTitle().toString();
        ViewGroup rows = main.navigationView.presenter.menuView;
        for (int k = 0; k < rows.getChildCount(); k++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(k);
            // Each row's first child is taken to be its title TextView. If no row matches, the
            // test fails with "no row" and the title.
            if (((TextView) row.getChildAt(0)).getText().toString().equals(title)) {
                row.performClick();
                return;
            }
        }
        fail("no row " + title);
    }

    private static String next(Main main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void holdOpensDrawerWhoseSecondsAndSearchSwitchWork() {
        Main main = FinderTest.start(true, new Intent());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        View drawer = main.drawerLayout.findDrawerWithGravity(Gravity.START);
        // Only ACTION_DOWN is sent. Advancing the looper clock 3000 ms lets the hold open the
        // drawer with no ACTION_UP at all.
        main.powerButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(DrawerLayout.isDrawerOpen(drawer));

        // From the starting value, one minus press disables the button, so that press hit the
        // minimum. Two plus presses then give 2, re-enable minus and save 2 under
        // "unlock_seconds".
        main.subButton.performClick();
        assertFalse(main.subButton.isEnabled());
        main.addButton.performClick();
        main.addButton.performClick();
        assertTrue(main.subButton.isEnabled());
        assertEquals("2", main.secondsText.getText().toString());
        assertEquals(2, prefs.getInt("unlock_seconds", 0));

        main.lupaSwitch.performClick();
        assertTrue(prefs.getBoolean("lupa", false));

        // With the drawer open, back only closes it and starts nothing.
        main.onBackPressed();
        assertFalse(DrawerLayout.isDrawerOpen(drawer));
        assertNull(shadowOf(main).getNextStartedActivity());
        // A window-level tap, since a covered lupaButton must not react.
        FinderTest.tap(main.lupaButton);
        assertEquals(View.VISIBLE, main.lupaLayout.getVisibility());
        assertEquals(View.GONE, main.lupaButton.getVisibility());
        // The search action closes the search layout and brings the search button back.
        main.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.GONE, main.lupaLayout.getVisibility());
        assertEquals(View.VISIBLE, main.lupaButton.getVisibility());
        // With the drawer and the search both closed, back starts the home screen.
        main.onBackPressed();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void menuItemsOpenTheirScreensAndDialogs() {
        Main main = FinderTest.start(true, new Intent());
        // MainTask is run directly on the test thread before the menu is used.
        new MainTask(main, 1).run();
        tapItem(main, R.id.menu_password);
        assertEquals(RecoverS1Mail.class.getName(), next(main));
        tapItem(main, R.id.menu_gestio_bluetooth);
        assertEquals(ActivityBluetooth.class.getName(), next(main));
        // Opening Bluetooth management also closes the drawer.
        assertFalse(DrawerLayout.isDrawerOpen(main.drawerLayout.findDrawerWithGravity(Gravity.START)));
        tapItem(main, R.id.menu_calibratge);
        assertEquals(ActivityCalibration.class.getName(), next(main));
        // Calibration needs the rotation sensor.
        ActivityHolder.gyroAvailable = false;
        tapItem(main, R.id.menu_calibratge);
        // Without the sensor, tapping calibration starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        tapItem(main, R.id.menu_privacy);
        // The privacy row opens an ACTION_VIEW intent rather than one of the app's screens.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        tapItem(main, R.id.menu_logout);
        // Each row's dialog is read as the latest one created, so each check must come right after
        // its own tap.
        AlertDialog logout = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.logout_message), shadowOf(logout).getMessage().toString());
        tapItem(main, R.id.menu_contact);
        AlertDialog contact = ShadowAlertDialog.getLatestAlertDialog();
        // The contact dialog's negative button carries the email string.
        assertEquals(main.getString(R.string.email), contact.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }
}

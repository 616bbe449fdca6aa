/*
 * Drives the Bluetooth device picker under Robolectric. The first test feeds two simulated LE scan
 * results and follows the chosen device into a saved preference and a started service. The second
 * checks the screen's reaction to a disabled adapter and to permissions that were never granted.
 * Both create BluetoothScanService before anything else, because the adapter they shadow is read
 * from the shared BluetoothState only after that creation.
 */
package com.ralranor.norsanix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.ralranor.norsanix.view.ActivityBluetooth;

import app.state.BluetoothState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityBluetoothTest {

    @Test
    public void scanListsNamedDevicesAndTheChosenOneIsConnectedOnClose() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // BluetoothState holds static fields, so the service, the scan flag and the target are
        // reset first; this makes the test start with no service, no scan and no target address.
        BluetoothState.service = null;
        BluetoothState.scanning = false;
        BluetoothState.targetAddress = "";
        // The adapter is read from BluetoothState only after this creation, and both tests keep
        // that order.
        Robolectric.buildService(BluetoothScanService.class).create();
        BluetoothAdapter adapter = BluetoothState.bluetoothAdapter;
        shadowOf(adapter).setEnabled(true);
        ActivityBluetooth activity = Robolectric.buildActivity(ActivityBluetooth.class).setup().get();

        activity.scanButton.performClick();
        BluetoothDevice finder = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(finder).setName("Finder");
        // Returns the one callback registered by the scan click; calling it by hand is how the
        // test simulates advertisements.
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        scan.onLeScan(finder, -50, new byte[0]);
        // The second device never gets a name, so the later count of exactly one row shows that
        // unnamed devices are left out of the list.
        scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:66"), -50, new byte[0]);
        // Rows appear asynchronously. The loop sleeps and drains the main looper up to 150 times,
        // about 15 seconds, and stops at the first row.
        for (int i = 0; i < 150 && activity.deviceList.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, activity.deviceList.getChildCount());
        TextView row = (TextView) activity.deviceList.getChildAt(0);
        // A row's text is the device name, a newline, then its address.
        assertEquals("Finder\n00:11:22:33:44:55", row.getText().toString());
        assertEquals(View.VISIBLE, activity.legendText.getVisibility());

        // Tapping the row saves its address under "mac". Closing then has to stop the scan, start
        // BluetoothService and finish the activity.
        row.performClick();
        assertEquals("00:11:22:33:44:55", PreferenceManager.getDefaultSharedPreferences(app).getString("mac", ""));
        activity.closeButton.performClick();
        assertFalse(BluetoothState.scanning);
        assertEquals(BluetoothService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingPermissionsAreAskedForAndAnAdapterOffShowsTheStatus() {
        // No permission is granted in this test, so the screen must both ask for permissions and
        // report the adapter state.
        Robolectric.buildService(BluetoothScanService.class).create();
        shadowOf(BluetoothState.bluetoothAdapter).setEnabled(false);
        ActivityBluetooth activity = Robolectric.buildActivity(ActivityBluetooth.class).setup().get();
        assertFalse(activity.isBluetoothReady());
        assertEquals(View.VISIBLE, activity.statusText.getVisibility());
        // The asserted request code is the one the screen uses for its permission request.
        assertEquals(44, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(BluetoothState.bluetoothAdapter).setEnabled(true);
        // A new activity is built because readiness and the status text are settled during setup.
        activity = Robolectric.buildActivity(ActivityBluetooth.class).setup().get();
        assertTrue(activity.isBluetoothReady());
        assertEquals(View.INVISIBLE, activity.statusText.getVisibility());
    }
}

/*
 * Tests Main's Bluetooth mode end to end. startMain stages the state Splash would leave. The
 * started BluetoothService is then created from its recorded intent, and a shadow GATT delivers
 * notifications whose four-byte little-endian integers move Main's level. The second test checks
 * that adapter-state broadcasts and the drawer's saved switch either start the service or drop
 * Main out of "BLUETOOTH" mode. Each step that goes through a callback is followed by idling the
 * main looper, so queued work runs before the assertions.
 */
package com.ralranor.norsanix.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.ralranor.norsanix.R;
import com.ralranor.norsanix.view.Main;

import java.util.UUID;

import app.state.BluetoothState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BluetoothFinderTest {
    /**
     * The target address startMain stores. The shadow GATT's connection and disconnection are both
     * notified for it.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Main with the Bluetooth switch saved on, after Splash set the target and started the scan service. */
    private Main startMain() {
        // Static state is cleared so that the gatt read back later can only be the one opened by
        // this test's service.
        BluetoothState.service = null;
        BluetoothService.gatt = null;
        BluetoothState.scanning = false;
        BluetoothState.targetAddress = ADDRESS;
        // Both Bluetooth runtime permissions are granted up front, unlike the permission case in
        // ActivityBluetoothTest.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // commit writes synchronously, so the switch is already saved when Main reads preferences
        // during setup.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("bluetooth", true).commit();
        Robolectric.buildService(BluetoothScanService.class).create();
        shadowOf(BluetoothState.bluetoothAdapter).setEnabled(true);
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the characteristic's bytes and calls the GATT callback's changed hook directly. The
     * idle that follows runs whatever Main queued on the main looper before the caller asserts.
     */
    private static void notify(BluetoothGatt gatt, BluetoothGattCharacteristic reading, byte[] value) {
        reading.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, reading);
        idle();
    }

    @Test
    public void readingsDriveTheBarsAndDisconnectFallsBack() {
        Main main = startMain();
        // The service started during startMain is built from its recorded intent, and
        // onStartCommand is run so it opens the GATT read below.
        Robolectric.buildService(BluetoothService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The UUIDs are random, so the test passes only if the service finds the characteristic
        // without matching these UUIDs.
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic reading = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattDescriptor config = new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE);
        reading.addDescriptor(config);
        service.addCharacteristic(reading);
        BluetoothGatt gatt = BluetoothService.gatt;
        shadowOf(gatt).addDiscoverableService(service);
        // The connection notice leads to discovery of the added service. After idling, the
        // descriptor must hold ENABLE_NOTIFICATION_VALUE, which shows the service wrote it.
        shadowOf(gatt).notifyConnection(ADDRESS);
        idle();
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, config.getValue());

        // Little-endian ints: FF 00 00 00 is 255 (in range), 00 00 00 80 is negative (out of range).
        notify(gatt, reading, new byte[]{-1, 0, 0, 0});
        assertEquals("BLUETOOTH", main.mode);
        View power = main.findViewById(R.id.btn_power);
        // A press and release on the power button starts the search. With 255 as the last reading,
        // the level must land between 2 and 5.
        main.onTouch(power, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        main.onTouch(power, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(main.level >= 2 && main.level <= 5);
        // The bytes 00 00 00 80 read little-endian as 0x80000000, which is Integer.MIN_VALUE, and
        // that reading pushes the level to 11 or more.
        notify(gatt, reading, new byte[]{0, 0, 0, -128});
        assertTrue(main.level >= 11);
        // A value shorter than four bytes is ignored.
        notify(gatt, reading, new byte[]{5, 0});
        // The level is still the one left by the negative reading.
        assertTrue(main.level >= 11);

        // After disconnection the Bluetooth marker must be GONE and Main must have left
        // "BLUETOOTH" mode.
        shadowOf(gatt).notifyDisconnection(ADDRESS);
        idle();
        assertEquals(View.GONE, main.bluetoothPoint.getVisibility());
        assertNotEquals("BLUETOOTH", main.mode);
    }

    @Test
    public void adapterOrSwitchOnStartsTheServiceAndOffFallsBack() {
        Main main = startMain();
        // Services started by startMain are dropped, so the next one read must come from the
        // STATE_ON broadcast.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
        assertEquals(BluetoothService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Passing true puts Main into "BLUETOOTH" mode directly, without any GATT reading.
        main.onBluetoothActiveChanged("values", true);
        assertEquals("BLUETOOTH", main.mode);
        // The drawer's switch is saved: off leaves Bluetooth mode, on starts the service again.
        main.bluetoothSwitch.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("bluetooth", true));
        assertNotEquals("BLUETOOTH", main.mode);
        main.bluetoothSwitch.performClick();
        assertEquals(BluetoothService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Bluetooth mode is entered again so the STATE_OFF broadcast has a mode to leave.
        main.onBluetoothActiveChanged("values", true);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle();
        assertNotEquals("BLUETOOTH", main.mode);
    }
}

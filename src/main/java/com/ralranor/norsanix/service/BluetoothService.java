/*
 * Connects to the device at BluetoothState.targetAddress and keeps the single BluetoothGatt in a
 * static field that GattCallbackHandler shares. Connection changes come back as the app's own
 * connected and disconnected broadcasts. Connected starts service discovery; anything else closes
 * the gatt, clears the queues and tells Main. After discovery, storeServices queues the first
 * notifying characteristic, and sendString writes its client configuration descriptor so the
 * device starts notifying.
 */
package com.ralranor.norsanix.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import app.state.BluetoothState;
import app.state.GattCallbackHandler;
import common.ActivityHolder;

/**
 * Keeps the GATT connection to BluetoothState.targetAddress. GATT operations go through the
 * queues one at a time (GattCallbackHandler starts the next one); a queued string is the UUID of
 * a characteristic whose notifications are to be enabled.
 */
public class BluetoothService extends Service {
    /**
     * The standard Bluetooth Client Characteristic Configuration descriptor, through which a peer
     * is told to send notifications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Static like gatt, so queued operations outlive any one service instance; disconnected
     * empties all three.
     */
    public static final LinkedList<BluetoothGattCharacteristic> readQueue = new LinkedList<>();
    public static final LinkedList<BluetoothGattCharacteristic> writeQueue = new LinkedList<>();
    public static final LinkedList<String> stringQueue = new LinkedList<>();
    public static BluetoothGatt gatt;
    public static boolean discovering;
    public int connectionState;

    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.ralranor.norsanix.ACTION_GATT_CONNECTED".equals(intent.getAction())) {
                BluetoothState.connected = true;
                // Without a gatt no discovery is requested, and discovering stays false.
                discovering = gatt != null && gatt.discoverServices();
            } else {
                disconnected();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter("com.ralranor.norsanix.ACTION_GATT_CONNECTED");
        filter.addAction("com.ralranor.norsanix.ACTION_GATT_DISCONNECTED");
        // RECEIVER_NOT_EXPORTED exists from Android 13 and limits the receiver to broadcasts from
        // this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(gattReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(gattReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set on every start, even when a connection already exists.
        BluetoothState.service = this;
        BluetoothAdapter adapter = BluetoothState.bluetoothAdapter;
        // A second start while connected opens no second GATT. An address that is null or not in
        // MAC form leaves the service unconnected.
        if (gatt == null && adapter != null && BluetoothAdapter.checkBluetoothAddress(BluetoothState.targetAddress)) {
            BluetoothDevice device = adapter.getRemoteDevice(BluetoothState.targetAddress);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On a device the callbacks run on a binder thread unless a Handler is given: they touch Main's views.
                gatt = device.connectGatt(this, false, new GattCallbackHandler(this), BluetoothDevice.TRANSPORT_AUTO,
                        BluetoothDevice.PHY_LE_1M_MASK, new Handler(Looper.getMainLooper()));
            } else {
                gatt = device.connectGatt(this, false, new GattCallbackHandler(this));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(gattReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Enables the notifications of the first notifying characteristic (the reading). */
    public static void storeServices(BluetoothService service, List<BluetoothGattService> services) {
        if (services == null) {
            return;
        }
        for (BluetoothGattService gattService : services) {
            for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    // Idleness is checked before the add. With nothing queued, no running
                    // operation would pick this entry up, so it is sent at once; otherwise it
                    // waits its turn.
                    boolean idle = writeQueue.isEmpty() && stringQueue.isEmpty() && readQueue.isEmpty();
                    stringQueue.add(characteristic.getUuid().toString());
                    if (idle) {
                        // element reads the head without removing it, so the entry stays queued
                        // while its descriptor write runs.
                        sendString(stringQueue.element());
                    }
                    // Only the first notifying characteristic across all services is used.
                    return;
                }
            }
        }
    }

    /** Writes the client configuration descriptor that enables notifications of characteristic uuid. */
    public static void sendString(String uuid) {
        // Needs a non-null gatt. The first service that has a characteristic with this UUID is
        // used.
        for (BluetoothGattService gattService : gatt.getServices()) {
            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(UUID.fromString(uuid));
            if (characteristic != null) {
                // This only routes notifications to the local callback; the descriptor write asks
                // the device to send them.
                gatt.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
                return;
            }
        }
    }

    /** Drops the connection (e.g. while the device screen scans). */
    public void stopScan() {
        if (gatt != null) {
            gatt.disconnect();
        }
        // disconnected closes and clears the gatt at once rather than waiting for a disconnect
        // broadcast.
        disconnected();
    }

    public void stop() {
        stopScan();
        stopSelf();
    }

    /**
     * If it runs again on a disconnect broadcast, the null check leaves only the clearing and the
     * call to Main. ActivityHolder.main must be set, or the call throws.
     */
    private void disconnected() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        readQueue.clear();
        writeQueue.clear();
        stringQueue.clear();
        BluetoothState.connected = false;
        ActivityHolder.main.onBluetoothActiveChanged("disconnected", false);
    }
}

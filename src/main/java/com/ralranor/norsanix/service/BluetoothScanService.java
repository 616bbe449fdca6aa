/*
 * Scans for LE devices with a single DeviceScanCallback and shares its state through
 * BluetoothState. onCreate publishes the adapter and the service itself. startScan and stopScan
 * keep BluetoothState.scanning in step with the adapter, so repeated starts or stops are ignored.
 * The public methods ignore the activity or Main they receive and only start or stop the scan.
 */
package com.ralranor.norsanix.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.IBinder;

import com.ralranor.norsanix.view.ActivityBluetooth;
import com.ralranor.norsanix.view.Main;

import java.util.ArrayList;

import app.state.BluetoothState;
import app.state.DeviceScanCallback;

/**
 * Holds the adapter for the app and runs the LE scan, which fills devices, while the device
 * screen scans or while Main waits for its target to come back into reach.
 */
public class BluetoothScanService extends Service {
    /**
     * Static and read by DeviceListRefresh on each tick; this class never clears it.
     */
    public static ArrayList<BluetoothDevice> devices = new ArrayList<>();
    private final DeviceScanCallback callback = new DeviceScanCallback();

    @Override
    public void onCreate() {
        super.onCreate();
        BluetoothState.bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        BluetoothState.scanService = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void addListener(ActivityBluetooth activity) {
        startScan();
    }

    public void removeListener(ActivityBluetooth activity) {
        stopScan();
    }

    public void stopScan(ActivityBluetooth activity) {
        stopScan();
    }

    /** Main lost its target: scan until DeviceScanCallback finds it again. */
    public void pauseTracking(Main main) {
        startScan();
    }

    /** The target is back: the scan ends so Main can connect. */
    public void attachTo(Main main) {
        stopScan();
    }

    private void startScan() {
        if (BluetoothState.bluetoothAdapter != null && !BluetoothState.scanning) {
            // startLeScan's result is stored, so a scan that failed to start leaves scanning false
            // and a later call tries again.
            BluetoothState.scanning = BluetoothState.bluetoothAdapter.startLeScan(callback);
        }
    }

    private void stopScan() {
        if (BluetoothState.scanning) {
            // Reached only when scanning is true, which startScan sets only with a non-null
            // adapter.
            BluetoothState.bluetoothAdapter.stopLeScan(callback);
            BluetoothState.scanning = false;
        }
    }
}

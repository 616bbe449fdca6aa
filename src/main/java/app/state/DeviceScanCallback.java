/*
 * Receives low-energy scan results and records each named device once in the scan service's device
 * list; when the target address is seen while the main activity is paused, it reattaches the scan
 * service if one exists, starts the Bluetooth service and clears the paused flag.
 */
package app.state;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.ralranor.norsanix.service.BluetoothScanService;
import com.ralranor.norsanix.view.Main;

import java.util.ArrayList;

import common.ActivityHolder;

public final class DeviceScanCallback implements BluetoothAdapter.LeScanCallback {
    @Override
    public final void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        String name = bluetoothDevice.getName();
        // A null or empty name drops the device entirely, so it is neither matched against the
        // target nor listed.
        if (name != null && name.length() > 0) {
            Log.i("Device found", bluetoothDevice.getAddress());
            if (bluetoothDevice.getAddress().equalsIgnoreCase(BluetoothState.targetAddress)) {
                Main main = ActivityHolder.main;
                if (main.paused) {
                    BluetoothScanService bluetoothScanService = BluetoothState.scanService;
                    if (bluetoothScanService != null) {
                        bluetoothScanService.attachTo(main);
                    }
                    main.startBluetoothService();
                    main.paused = false;
                }
            }
            ArrayList<BluetoothDevice> arrayList = BluetoothScanService.devices;
            // Repeated advertisements from one device are listed once, by BluetoothDevice
            // equality.
            if (!arrayList.contains(bluetoothDevice)) {
                arrayList.add(bluetoothDevice);
            }
        }
    }
}

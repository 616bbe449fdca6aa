/*
 * Holds process-wide Bluetooth state in static fields of an abstract class, so no instance is
 * created; the scan callback reads targetAddress and scanService, and the GATT callback sets
 * outOfRange from each reading.
 */
package app.state;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;

import com.ralranor.norsanix.service.BluetoothScanService;
import com.ralranor.norsanix.service.BluetoothService;

import java.util.ArrayList;

public abstract class BluetoothState {
    public static BluetoothAdapter bluetoothAdapter;
    public static BluetoothService service;
    public static BluetoothScanService scanService;

    public static boolean scanning;
    public static boolean connected;
    public static boolean busy = false;
    public static boolean paused = false;
    public static boolean autoConnect = true;
    public static boolean outOfRange;
    /**
     * Empty until assigned; matched case-insensitively against scanned addresses.
     */
    public static String targetAddress = "";
    public static ArrayList foundDevices = new ArrayList();

    public static BluetoothGattCharacteristic pendingCharacteristic;
}

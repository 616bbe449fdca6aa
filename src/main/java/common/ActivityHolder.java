/*
 * Static holder written by Main and read by the Bluetooth code. BluetoothService calls main
 * directly when a connection drops, so it must be set before then.
 */
package common;

import com.ralranor.norsanix.view.Main;

/**
 * Holds the running finder screen for the Bluetooth callbacks, and whether the device has the game
 * rotation vector sensor (set by Main; calibration needs it).
 */
public final class ActivityHolder {

    public static Main main;

    public static boolean gyroAvailable;

    private ActivityHolder() {
    }
}

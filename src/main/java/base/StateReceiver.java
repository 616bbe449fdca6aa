/*
 * Uses a broadcast's adapter state to decide whether Main reports Bluetooth as off or reconnects.
 * Main's switch stands for the user's wish to stay connected.
 */
package base;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralranor.norsanix.view.Main;

/**
 * Main's receiver (kind 3, the only kind used) for adapter on/off and screen on/off.
 */
public final class StateReceiver extends BroadcastReceiver {
    public final Main main;

    public StateReceiver(int kind, Main main) {
        this.main = main;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Screen broadcasts carry no state and count as "on": with the switch checked, the screen
        // coming back reconnects as the adapter coming back does; screen off changes nothing.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON);
        // Adapter off always reports inactive, whether or not the switch is checked. Intermediate
        // states such as turning on or turning off match neither branch and do nothing.
        if (state == BluetoothAdapter.STATE_OFF) {
            main.onBluetoothActiveChanged("adapter off", false);
        } else if (state == BluetoothAdapter.STATE_ON && !Intent.ACTION_SCREEN_OFF.equals(action)
                && main.bluetoothSwitch.isChecked()) {
            main.enableBluetooth();
        }
    }
}

/*
 * On each tick, copies the scan service's found devices into the Bluetooth activity's list and
 * redraws it. target must be a ScanTimerTask whose target is an ActivityBluetooth, or the casts
 * throw.
 */
package androidx.activity;

import android.view.View;

import app.callbacks.ScanTimerTask;

import com.ralranor.norsanix.service.BluetoothScanService;
import com.ralranor.norsanix.view.ActivityBluetooth;

/**
 * Kind 12 (the only kind used): the device-scan tick, run on the UI thread for a ScanTimerTask.
 */
public final class DeviceListRefresh implements Runnable {
    public final Object target;

    public DeviceListRefresh(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void run() {
        ActivityBluetooth activity = (ActivityBluetooth) ((ScanTimerTask) target).target;
        activity.devices.clear();
        activity.devices.addAll(BluetoothScanService.devices);
        activity.deviceAdapter.notifyDataSetChanged();
        // The legend is shown once something was found, and this never hides it again.
        if (!activity.devices.isEmpty()) {
            activity.legendText.setVisibility(View.VISIBLE);
        }
    }
}

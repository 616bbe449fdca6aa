/*
 * Drives a Bluetooth device scan screen. It checks permissions and adapter state, and on the scan
 * button it hands scanning to the shared BluetoothScanService and polls with timers. Shared state
 * lives in BluetoothState (adapter, services, scanning flag) and in the static
 * BluetoothScanService.devices list. That list is cleared before each scan and on every resume.
 * While the adapter is off, a one-second status timer runs; a started scan adds a second
 * one-second timer and an ActivityTask posted for 20 seconds later.
 */
package com.ralranor.norsanix.view;

import app.callbacks.ActivityTask;
import app.callbacks.ScanTimerTask;
import app.permission.request.SystemServices;
import app.state.BluetoothState;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.ralranor.norsanix.R;
import com.ralranor.norsanix.service.BluetoothScanService;
import com.ralranor.norsanix.service.BluetoothService;

import java.util.ArrayList;
import java.util.Timer;

import permissionrequest.PermissionRequester;

import permissioncheck.PermissionChecker;

import adapter.DeviceListAdapter;

public class ActivityBluetooth extends BaseActivity implements View.OnClickListener {


    /**
     * Created once by startStatusTimer while the adapter is off; the null check there keeps
     * repeated calls from adding another timer.
     */
    public Timer statusTimer;
    /**
     * Non-null only between a scan start and the close button, which cancels it and resets it to
     * null so the next scan can create a fresh one.
     */
    public Timer scanTimer;
    public TextView statusText;
    public TextView legendText;
    public Button scanButton;
    public Button closeButton;
    public ProgressBar progressBar;
    public RecyclerView deviceList;
    public DeviceListAdapter deviceAdapter;
    /**
     * Backs deviceAdapter; it is a separate list from the static BluetoothScanService.devices that
     * the scan code clears.
     */
    public final ArrayList devices = new ArrayList();

    /**
     * Sends a separate request, with codes 22, 33 and 44, for each missing permission, but does
     * not wait for the answers. The result therefore depends only on the adapter: FALSE when it is
     * disabled, and TRUE when it is enabled or when BluetoothState.bluetoothAdapter is null.
     * statusText is shown only in the disabled case.
     */
    public final Boolean isBluetoothReady() {
        Boolean ready = Boolean.TRUE;
        if (PermissionChecker.check(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionRequester.request(22, this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        }
        if (PermissionChecker.check(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            PermissionRequester.request(33, this, new String[]{Manifest.permission.BLUETOOTH});
        }
        if (PermissionChecker.check(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
            PermissionRequester.request(44, this, new String[]{Manifest.permission.BLUETOOTH_ADMIN});
        }
        BluetoothAdapter adapter = BluetoothState.bluetoothAdapter;
        if (adapter != null) {
            if (adapter.isEnabled()) {
                statusText.setVisibility(View.INVISIBLE);
                ready = Boolean.TRUE;
            } else {
                statusText.setVisibility(View.VISIBLE);
                ready = Boolean.FALSE;
            }
        }
        return ready;
    }

    /**
     * Schedules ScanTimerTask in mode 1 to run at once and then every 1000 ms; calls from both
     * onCreate and the scan button share this one timer.
     */
    public final void startStatusTimer() {
        try {
            if (statusTimer == null) {
                statusTimer = new Timer();
                statusTimer.schedule(new ScanTimerTask(this, 1), 0L, 1000L);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        dispatchActivityResult(requestCode, resultCode, data);
        // Code 65 is the location settings screen opened from onRequestPermissionsResult.
        // Returning from it sets the 'permission' flag to true, so onCreate skips the permission
        // request from then on.
        if (requestCode == 65) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ActivityBluetooth.this.getBaseContext()).edit();
            editor.putBoolean("permission", true);
            editor.apply();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_tancar:
                // Closing runs in order: stop scan ticks, detach from the scan service, restart
                // BluetoothService only if BluetoothState.scanning is false, then finish.
                if (scanTimer != null) {
                    scanTimer.cancel();
                    scanTimer = null;
                }
                BluetoothScanService scanService = BluetoothState.scanService;
                if (scanService != null) {
                    scanService.removeListener(this);
                }
                if (!BluetoothState.scanning) {
                    startService(new Intent(getApplication(), BluetoothService.class));
                }
                finish();
                return;
            case R.id.btn_scan:
                // A scan starts only when isBluetoothReady returns TRUE; otherwise the status
                // timer polls and a toast asks the user to enable the scanner.
                if (isBluetoothReady()) {
                    scanButton.setEnabled(false);
                    scanButton.setText("");
                    Resources resources;
                    // API 21 and later use the getDrawable overload that takes a theme (null
                    // here); older versions use the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        resources = this.getResources();
                        scanButton.setBackground(resources.getDrawable(R.drawable.btn_rounded2_dark, null));
                    } else {
                        resources = this.getResources();
                        scanButton.setBackground(resources.getDrawable(R.drawable.btn_rounded2_dark));
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    // Found devices are held in a static list on BluetoothScanService, so emptying
                    // it drops results left from an earlier scan.
                    ArrayList foundDevices = BluetoothScanService.devices;
                    if (foundDevices != null && foundDevices.size() > 0) {
                        foundDevices.clear();
                    }
                    BluetoothService service = BluetoothState.service;
                    if (service != null) {
                        // Any scan already running in BluetoothService is stopped before this
                        // screen registers itself as a listener on the scan service.
                        service.stopScan();
                    }
                    BluetoothScanService listenerService = BluetoothState.scanService;
                    if (listenerService != null) {
                        listenerService.addListener(this);
                    }
                    try {
                        if (scanTimer == null) {
                            scanTimer = new Timer();
                            // Mode 0 ticks start after one second and repeat every second until
                            // the close button cancels the timer.
                            scanTimer.schedule(new ScanTimerTask(this, 0), 1000L, 1000L);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    (new Handler()).postDelayed(new ActivityTask(0, this), 20000L);
                    return;
                } else {
                    startStatusTimer();
                    Toast.makeText(getBaseContext(), this.getResources().getString(R.string.enable_scanner), Toast.LENGTH_LONG).show();
                    return;
                }
            default:
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth);
        // The 'permission' flag is only set in onActivityResult. While it is false, the coarse
        // location request is made on every create on Android 6.0 and later.
        boolean permissionAsked = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext()).getBoolean("permission", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionAsked) {
            SystemServices.requestBluetoothPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
        }
        statusText = findViewById(R.id.tv_status);
        legendText = findViewById(R.id.tv_legend);
        scanButton = findViewById(R.id.btn_scan);
        closeButton = findViewById(R.id.btn_tancar);
        progressBar = findViewById(R.id.progress_scan);
        deviceList = findViewById(R.id.llista_bluetooth);
        closeButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        // isBluetoothReady writes to statusText, so it must run after the views are looked up.
        boolean ready = this.isBluetoothReady();
        if (!ready) {
            this.startStatusTimer();
        }
        // The adapter wraps this activity's devices list, not BluetoothScanService.devices.
        deviceAdapter = new DeviceListAdapter(devices, this);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setLayoutManager(new LinearLayoutManager(this.getBaseContext()));
    }

    @Override
    public final void onResume() {
        dispatchResume();
        // Clearing the shared list on each resume means returning to this screen shows no stale
        // results.
        ArrayList foundDevices = BluetoothScanService.devices;
        if (foundDevices != null && foundDevices.size() > 0) {
            foundDevices.clear();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 64 is handled, and it opens the system location settings with code 65
        // regardless of grantResults. Answers to 22, 33 and 44 get no action here.
        if (requestCode == 64) {
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 65);
        }
    }
}

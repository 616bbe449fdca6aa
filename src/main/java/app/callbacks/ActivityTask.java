package app.callbacks;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.activity.Helpers;

import builders.EntryBuilder;

import com.ralranor.norsanix.R;
import com.ralranor.norsanix.service.BluetoothScanService;
import com.ralranor.norsanix.view.ActivityBluetooth;
import com.ralranor.norsanix.view.Splash;
import com.ralranor.norsanix.view.user.Welcome;
import network.Volley;

import common.AppInstance;

import entries.IdStatus;
import entries.InstallationEntry;

import executors.TaskExecutor;

import installations.InstallationIdManager;
import installations.NetworkCallTask;

import requests.AuthRequest;

import runnables.DispatchTask;

import app.state.BluetoothState;

import storage.InstallationStore;

import work.WorkController;

/**
 * The type picks the action, and target must be the object that branch casts to: 0
 * ActivityBluetooth, 1 ScanTimerTask, 2 Splash, 3 WorkController, any other value
 * InstallationIdManager. Any mismatch throws ClassCastException.
 */
public final class ActivityTask implements Runnable {
    public final int type;
    public final Object target;

    public ActivityTask(final int type, final Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {

            case 0: {
                ActivityBluetooth activityBluetooth = (ActivityBluetooth) this.target;
                // The scan timer is cancelled before the scan stops, so no further ticks run
                // against a stopped scan.
                if (activityBluetooth.scanTimer != null) {
                    activityBluetooth.scanTimer.cancel();
                    activityBluetooth.scanTimer = null;
                }

                BluetoothScanService bluetoothScanService = BluetoothState.scanService;
                if (bluetoothScanService != null) {
                    bluetoothScanService.stopScan(activityBluetooth);
                }
                activityBluetooth.progressBar.setVisibility(View.GONE);
                activityBluetooth.scanButton.setEnabled(true);
                activityBluetooth.scanButton.setBackground(activityBluetooth.getResources().getDrawable(R.drawable.btn_rounded2));
                activityBluetooth.scanButton.setText(activityBluetooth.getResources().getString(R.string.btn_scanner));
                // The legend is hidden only when the scan found nothing.
                if (activityBluetooth.devices.isEmpty()) {
                    activityBluetooth.legendText.setVisibility(View.INVISIBLE);
                }
                break;
            }

            case 1: {
                // The target is the timer task that posted this, and the activity is taken from
                // it.
                ActivityBluetooth activityBluetooth = (ActivityBluetooth) ((ScanTimerTask) this.target).target;
                // The status timer keeps polling until Bluetooth is ready.
                if (activityBluetooth.isBluetoothReady()) {
                    if (activityBluetooth.statusTimer != null) {
                        activityBluetooth.statusTimer.cancel();
                        activityBluetooth.statusTimer = null;
                    }
                }
                break;
            }

            case 2: {
                Splash splash = (Splash) this.target;
                // A missing "mac" yields an empty address. It is stored before the scan service is
                // started.
                BluetoothState.targetAddress = PreferenceManager.getDefaultSharedPreferences(splash.getApplicationContext()).getString("mac", "");
                splash.startService(new Intent(splash.getApplication(), BluetoothScanService.class));
                // A logged-in user is authenticated with the stored id and token. Everyone else
                // goes to Welcome, and the splash is finished so Back does not return to it.
                if (PreferenceManager.getDefaultSharedPreferences(splash.getApplicationContext()).getBoolean("logged_in", false)) {
                    final String string = PreferenceManager.getDefaultSharedPreferences(splash.getApplicationContext()).getString("user_id", "");
                    final String string2 = PreferenceManager.getDefaultSharedPreferences(splash.getApplicationContext()).getString("login_token", "");
                    String url = Helpers.concat("https://backend.example/users/", string);
                    Volley.newRequestQueue(splash.getApplicationContext()).add(new AuthRequest(splash, 0, url, new SplashCallback(splash), new SplashCallback(splash), string2, 2));
                } else {
                    splash.startActivity(new Intent(splash.getApplicationContext(), Welcome.class));
                    splash.finish();
                }
                break;
            }

            case 3: {
                WorkController controller = (WorkController) this.target;
                // getClass() here and below throws NullPointerException on a null target before
                // any work is done.
                controller.getClass();
                final DispatchTask task = new DispatchTask(4, controller);
                ((TaskExecutor) controller.taskExecutor).submit(task);
                break;
            }

            default: {
                InstallationIdManager manager = (InstallationIdManager) this.target;
                final Object lock = InstallationIdManager.lock;
                manager.getClass();
                InstallationEntry entry = null;
                // The static lock serialises threads in this process, and the store lock is also
                // held around the read-modify-write. acquire may return null, so release is
                // guarded.
                synchronized (lock) {
                    final AppInstance app = manager.app;
                    app.ensureNotDeleted();
                    final InstallationStore fileLock = InstallationStore.acquire(app.context);
                    try {
                        entry = manager.store.read();
                        // Only entries not yet generated or awaiting migration get a new id,
                        // written back as UNREGISTERED. Any other status keeps the stored entry.
                        if (entry.status == IdStatus.NOT_GENERATED || entry.status == IdStatus.ATTEMPT_MIGRATION) {
                            final String id = manager.obtainId(entry);
                            final InstallationStore store = manager.store;
                            final EntryBuilder builder = new EntryBuilder(entry);
                            builder.id = id;
                            builder.setStatus(IdStatus.UNREGISTERED);
                            entry = builder.build();
                            store.write(entry);
                        }
                    } finally {
                        if (fileLock != null) {
                            fileLock.release();
                        }
                    }
                }
                // Listeners and the network call run only after both locks are released.
                manager.notifyListeners(entry);
                manager.executor.execute(new NetworkCallTask(manager));
                break;
            }

        }
    }
}

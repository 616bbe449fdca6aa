package app.callbacks;

import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ralranor.norsanix.service.BluetoothScanService;
import com.ralranor.norsanix.view.ActivityUnlock;
import com.ralranor.norsanix.view.Main;

import app.state.BluetoothState;

/**
 * which picks the action. Value 2 schedules a later run of the default branch.
 */
public final class MainTask implements Runnable {
    public final int which;
    public final Main main;

    public MainTask(final Main main, final int which) {
        this.which = which;
        this.main = main;
    }

    @Override
    public final void run() {
        switch (this.which) {
            case 0: {
                // Bluetooth is disabled and tracking paused only while bluetoothPoint is not
                // visible.
                if (this.main.bluetoothPoint.getVisibility() != View.VISIBLE) {
                    this.main.disableBluetooth();
                    this.main.paused = true;
                    BluetoothScanService bluetoothScanService = BluetoothState.scanService;
                    if (bluetoothScanService != null) {
                        bluetoothScanService.pauseTracking(this.main);
                    }
                }
                return;
            }

            case 1: {
                DrawerLayout drawerLayout = this.main.drawerLayout;
                // A layout without a start drawer throws here.
                View drawer = drawerLayout.findDrawerWithGravity(Gravity.START);
                if (drawer == null) {
                    throw new IllegalArgumentException("No drawer view found with gravity "
                            + DrawerLayout.gravityToString(Gravity.START));
                }
                drawerLayout.openDrawer(drawer);
                this.main.resetBars();
                Main.cancelTimer();
                break;
            }

            case 2: {
                // new Handler() binds to the calling thread's Looper, so this branch must run on a
                // Looper thread.
                final Handler handler = new Handler();
                // savedSeconds becomes milliseconds, e.g. 5 gives 5000. Values above 2147483
                // overflow int.
                final int n = this.main.savedSeconds * 1000;
                handler.postDelayed(new MainTask(this.main, 3), n);
                return;
            }

            default: {
                final Intent intent = new Intent(this.main.getApplicationContext(), ActivityUnlock.class);
                // The unlock screen receives the current credentials, and Main is finished so Back
                // does not return to it.
                intent.putExtra("user_id", this.main.userId);
                intent.putExtra("login_token", this.main.loginToken);
                this.main.startActivity(intent);
                this.main.finish();
                break;
            }

        }
    }
}

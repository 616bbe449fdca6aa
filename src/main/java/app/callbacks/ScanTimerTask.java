package app.callbacks;

import androidx.activity.DeviceListRefresh;

import base.BaseActivity;

import com.ralranor.norsanix.view.ActivityBluetooth;
import com.ralranor.norsanix.view.Main;

import java.util.TimerTask;

/**
 * Runs on the Timer thread. Types 0 and 1 post their work to the UI thread and need an
 * ActivityBluetooth target; any other type needs a Main target.
 */
public final class ScanTimerTask extends TimerTask {
    public final int type;
    public final BaseActivity target;

    public ScanTimerTask(final BaseActivity target, final int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                ((ActivityBluetooth) target).runOnUiThread(new DeviceListRefresh(
                        12,
                        this
                ));
                break;
            }

            case 1: {
                ((ActivityBluetooth) target).runOnUiThread(new ActivityTask(
                        1,
                        this
                ));
                break;
            }

            default: {
                ((Main) target).soundPool.play(((Main) target).soundId, 1.0f, 1.0f, 5, 0, 1.0f);
                break;
            }
        }
    }
}

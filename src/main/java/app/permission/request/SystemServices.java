package app.permission.request;

import android.Manifest;
import android.app.UiModeManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.StrictMode;
import android.os.UserManager;
import android.view.View;
import android.view.ViewGroup;

import com.ralranor.norsanix.view.ActivityBluetooth;

/**
 * Every call below exists only from API level 23, so callers must reach these methods only on such
 * devices.
 */
public abstract class SystemServices {
    /**
     * Returns PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
     */
    public static int checkUpdateDeviceStats(final Context context) {
        return context.checkSelfPermission(Manifest.permission.UPDATE_DEVICE_STATS);
    }

    /**
     * getSystemService may return null when the service is unavailable.
     */
    public static Object getUserManager(final Context context) {
        return context.getSystemService(UserManager.class);
    }

    public static void setDrawableLayoutDirection(final Drawable drawable, final int layoutDirection) {
        drawable.setLayoutDirection(layoutDirection);
    }

    public static void enableResourceMismatchDetection(final StrictMode.ThreadPolicy.Builder builder) {
        builder.detectResourceMismatches();
    }

    public static void setScrollIndicatorsFlags(final ViewGroup viewGroup, final int flags) {
        // The mask covers only the top and bottom indicators, so other bits in flags are ignored.
        viewGroup.setScrollIndicators(flags, View.SCROLL_INDICATOR_TOP | View.SCROLL_INDICATOR_BOTTOM);
    }

    public static void requestBluetoothPermissions(final ActivityBluetooth activityBluetooth, final String[] permissions) {
        // 64 is the request code echoed back to onRequestPermissionsResult.
        activityBluetooth.requestPermissions(permissions, 64);
    }

    public static Object getUiModeManager(final Context context) {
        return context.getSystemService(UiModeManager.class);
    }
}

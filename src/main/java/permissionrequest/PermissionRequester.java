/*
 * Asks the user for runtime permissions on Android 6 and later. Below that nothing is requested
 * and no callback follows, since permissions are granted at install.
 */
package permissionrequest;

import android.app.Activity;
import android.os.Build;

public final class PermissionRequester {
    private PermissionRequester() {
    }

    /** The answer arrives in the activity's onRequestPermissionsResult with requestCode. */
    public static void request(int requestCode, Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}

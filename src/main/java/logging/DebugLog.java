/*
 * Writes debug-level lines under one tag, with overloads for no text, an int or a message;
 * logSuccess writes a fixed word.
 */
package logging;

import android.util.Log;

/** Debug log lines for the Bluetooth callbacks and the screens. */
public final class DebugLog {

    private static final String TAG = "Norsanix";

    private DebugLog() {
    }

    public static void log() {
        Log.d(TAG, "-");
    }

    public static void log(int value) {
        Log.d(TAG, String.valueOf(value));
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logSuccess() {
        Log.d(TAG, "success");
    }
}

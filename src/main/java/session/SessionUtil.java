/*
 * Static helpers: one clears the login session from the default shared preferences, the other
 * formats a billing failure as a log string.
 */
package session;

import android.content.Context;
import android.preference.PreferenceManager;

import billing.BillingResult;

/** The stored login session, and the billing failure-log entries. */
public final class SessionUtil {

    private SessionUtil() {
    }

    /** Logs the user out locally: removes every session value that login and the splash store. */
    public static void clearSession(Context context) {
        // All removals go in one edit. apply writes them to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove("logged_in")
                .remove("login_token")
                .remove("user_id")
                .remove("user_date")
                .remove("te_codi")
                .remove("log_out")
                .apply();
    }

    /** A billing failure-log entry: why it failed, which operation, and the billing result. */
    public static String createEvent(int reason, int operation, BillingResult result) {
        // Example: reason 2 and operation 5 give "reason=2 operation=5 result=" followed by
        // result's toString, or "null".
        return "reason=" + reason + " operation=" + operation + " result=" + result;
    }
}

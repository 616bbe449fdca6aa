// Stands in for the analytics config: named boolean flags, off unless set.
package analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AnalyticsFlags {

    public static final String sessionResetFlag = "session_reset_on_expiry";
    public static final String backgroundSessionFlag = "background_session";
    public static final String referrerEventFlag = "session_referrer_event";

    private final Map<String, Boolean> values = new ConcurrentHashMap<>();

    public void set(String flag, boolean on) {
        values.put(flag, on);
    }

    /** The flags are global: appId does not scope them. */
    public boolean getBoolean(String appId, String flag) {
        return values.getOrDefault(flag, false);
    }
}

// Stands in for the analytics preferences: session state kept in SharedPreferences.
package analytics;

import android.content.SharedPreferences;

public final class SessionPreferences extends AnalyticsComponent {

    public final BooleanValue sessionPending = new BooleanValue("session_pending");
    public final LongValue lastActiveTime = new LongValue("last_active_time");
    public final LongValue sessionId = new LongValue("session_id");
    public final StringValue firstReferrer = new StringValue("first_referrer");
    public long sessionTimeout = 30 * 60 * 1000L;
    private final SharedPreferences prefs;

    public SessionPreferences(AnalyticsService service, SharedPreferences prefs) {
        super(service);
        this.prefs = prefs;
    }

    public boolean isSessionExpired(long now) {
        return now - lastActiveTime.get() > sessionTimeout;
    }

    public final class BooleanValue {
        private final String key;

        BooleanValue(String key) {
            this.key = key;
        }

        public boolean get() {
            return prefs.getBoolean(key, false);
        }

        public void set(boolean value) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public final class LongValue {
        private final String key;

        LongValue(String key) {
            this.key = key;
        }

        public long get() {
            return prefs.getLong(key, 0L);
        }

        public void set(long value) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public final class StringValue {
        private final String key;

        StringValue(String key) {
            this.key = key;
        }

        public String get() {
            return prefs.getString(key, null);
        }

        public void set(String value) {
            prefs.edit().putString(key, value).apply();
        }
    }
}

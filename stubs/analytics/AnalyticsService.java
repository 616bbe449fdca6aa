// Stands in for the analytics service: its worker thread, config flags and the components sessions use.
package analytics;

import android.content.Context;

import java.time.Clock;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AnalyticsService {

    volatile Thread workerThread;
    public final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "analytics-worker");
        thread.setDaemon(true);
        workerThread = thread;
        return thread;
    });
    public final Clock clock = Clock.systemUTC();
    public final AnalyticsFlags config = new AnalyticsFlags();
    public final SessionPreferences preferences;
    public final AnalyticsLogger logger;
    public final EventSender eventSender;
    private final LifecycleTracker lifecycleTracker = new LifecycleTracker();
    public volatile boolean enabled = true;

    public AnalyticsService(Context context) {
        preferences = new SessionPreferences(this, context.getSharedPreferences("analytics", Context.MODE_PRIVATE));
        logger = new AnalyticsLogger(this);
        eventSender = new EventSender(this);
        preferences.initialize();
        logger.initialize();
        eventSender.initialize();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public LifecycleTracker getLifecycleTracker() {
        return lifecycleTracker;
    }

    public static void checkPreferences(SessionPreferences preferences) {
        check(preferences);
    }

    public static void checkLogger(AnalyticsLogger logger) {
        check(logger);
    }

    public static void checkEventSender(EventSender eventSender) {
        check(eventSender);
    }

    private static void check(AnalyticsComponent component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
        component.checkInitialized();
    }

    /** Tracks the app's activity; a session reset restarts it at the current time. */
    public final class LifecycleTracker {

        public volatile long lastReset;

        public void onSessionReset() {
            lastReset = clock.millis();
        }
    }
}

/*
 * Robolectric tests for the session logic reached through CallbackDispatcher kind 23 on the
 * analytics worker. An expired session starts a new one with an id taken from the time, sends "_s"
 * and records it in SessionPreferences. Activity within the timeout only refreshes the last active
 * time. Flags add background marking, a referrer event and a lifecycle reset. A disabled service
 * or a background process leaves the session pending. Calls off the worker or on an uninitialised
 * component throw.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import analytics.AnalyticsComponent;
import analytics.AnalyticsFlags;
import analytics.AnalyticsService;
import analytics.EventSender;
import analytics.SessionPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsSessionTest {

    /**
     * A fixed clock in milliseconds. The tests expect session id 12345, which is 12,345,678 ms in
     * whole seconds.
     */
    private static final long NOW = 12_345_678L;
    private AnalyticsService service;
    private AnalyticsComponent component;
    private CallbackDispatcher sessions;

    @Before
    public void setUp() {
        service = new AnalyticsService(RuntimeEnvironment.getApplication());
        component = new AnalyticsComponent(service);
        component.initialize();
        sessions = new CallbackDispatcher(23, component);
    }

    /**
     * Waits for the task on the worker and rethrows its exception unwrapped, so assertThrows sees
     * the original IllegalStateException.
     */
    private void onWorker(Runnable task) throws Exception {
        try {
            service.worker.submit(task).get();
        } catch (ExecutionException e) {
            throw (RuntimeException) e.getCause();
        }
    }

    private List<EventSender.Event> events() {
        return service.eventSender.events;
    }

    @Test
    public void updateSessionOnExpiredSessionStartsOneWithItsId() throws Exception {
        // Not started from the background: no "_aib" even with its flag on.
        service.config.set(AnalyticsFlags.backgroundSessionFlag, true);
        onWorker(() -> sessions.updateSession(false, NOW));

        assertEquals(12345L, service.eventSender.userProperties.get("_sid"));
        assertEquals(1, events().size());
        EventSender.Event started = events().get(0);
        assertEquals("_s", started.name);
        assertEquals("auto", started.origin);
        assertEquals(NOW, started.time);
        assertEquals(12345L, started.params.getLong("_sid"));
        assertFalse(started.params.containsKey("_aib"));
        SessionPreferences prefs = service.preferences;
        assertEquals(12345L, prefs.sessionId.get());
        assertEquals(NOW, prefs.lastActiveTime.get());
        assertFalse(prefs.sessionPending.get());
        // lastReset stays 0 because the reset flag is off.
        assertEquals(0L, service.getLifecycleTracker().lastReset);
    }

    @Test
    public void activityWithinTheTimeoutKeepsTheSession() throws Exception {
        onWorker(() -> sessions.updateSession(false, NOW));
        // 60 s later is within the timeout, so no second "_s" is sent and only the last active
        // time moves.
        onWorker(() -> sessions.updateSession(false, NOW + 60_000L));
        assertEquals(1, events().size());
        assertEquals(NOW + 60_000L, service.preferences.lastActiveTime.get());

        // The gap from the last activity is the timeout plus 1 ms, which counts as expired and
        // starts a second session.
        onWorker(() -> sessions.updateSession(false, NOW + 60_001L + service.preferences.sessionTimeout));
        assertEquals(2, events().size());
    }

    @Test
    public void expiredSessionResetsTheLifecycleWhenFlagged() throws Exception {
        service.config.set(AnalyticsFlags.sessionResetFlag, true);
        onWorker(() -> sessions.updateSession(false, NOW));
        // With the reset flag on, starting the session records a lifecycle reset time.
        assertTrue(service.getLifecycleTracker().lastReset > 0);
    }

    @Test
    public void startSessionMarksBackgroundAndSendsReferrerWhenFlagged() throws Exception {
        service.config.set(AnalyticsFlags.backgroundSessionFlag, true);
        service.config.set(AnalyticsFlags.referrerEventFlag, true);
        service.preferences.firstReferrer.set("campaign");

        // startSession with true marks a background start, so _aib is 1 with its flag on. The
        // referrer flag adds a second event, "_ssr", carrying the stored first referrer as _ffr.
        onWorker(() -> sessions.startSession(true, NOW));

        assertEquals(2, events().size());
        assertEquals(1L, events().get(0).params.getLong("_aib"));
        assertEquals("_ssr", events().get(1).name);
        assertEquals("campaign", events().get(1).params.getString("_ffr"));
    }

    @Test
    public void disabledServiceStartsNoSessionAndKeepsItPending() throws Exception {
        service.preferences.sessionPending.set(true);
        service.enabled = false;

        // The service is disabled, so no event is sent and the pending mark stays, but the
        // activity time is still recorded.
        onWorker(() -> sessions.updateSession(false, NOW));

        assertTrue(events().isEmpty());
        assertTrue(service.preferences.sessionPending.get());
        assertEquals(NOW, service.preferences.lastActiveTime.get());
    }

    @Test
    public void sessionCheckStartsASessionOnlyInTheForeground() throws Exception {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo();
        background.processName = RuntimeEnvironment.getApplication().getPackageName();
        background.pid = android.os.Process.myPid();
        // The app's own process is reported as cached, that is in the background, so the check
        // must not start a session.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(background));
        onWorker(sessions::runBlockingTask);
        assertTrue(events().isEmpty());
        assertTrue(service.preferences.sessionPending.get());

        // With importance raised to foreground, the next check starts a session and clears the
        // pending mark.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        onWorker(sessions::runBlockingTask);
        assertEquals("_s", events().get(0).name);
        assertFalse(service.preferences.sessionPending.get());
    }

    @Test
    public void sessionCallsNeedTheWorkerThreadAndAnInitialisedComponent() {
        // Called on the test thread instead of the worker, the call throws.
        assertThrows(IllegalStateException.class, () -> sessions.updateSession(false, NOW));
        CallbackDispatcher uninitialised = new CallbackDispatcher(23, new AnalyticsComponent(service));
        // On the worker but with a component never initialised, it also throws, and neither
        // attempt sends anything.
        assertThrows(IllegalStateException.class, () -> onWorker(() -> uninitialised.updateSession(false, NOW)));
        assertTrue(events().isEmpty());
    }
}

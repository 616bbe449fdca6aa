/*
 * Exercises several roles of CallbackDispatcher, each chosen by the object given to its
 * constructor. These are reading key/value config through a ContentProvider cursor, blocking on a
 * latch that another thread releases, exposing a live read-only set, sending a service request on
 * connect, handing out a billing context, and building an upload schedule. Each test builds its
 * own dispatcher. The only things the tests share are the registered provider and the main looper.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import client.ServiceClient;
import client.ServiceRequest;
import com.google.android.gms.internal.measurement.ConfigQuery;
import connection.ConnectionStatus;
import priority.PriorityLevel;
import scheduling.ScheduleConfig;
import scheduling.ScheduleFlag;
import scheduling.ScheduleValue;
import time.TimeSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Registered under the authority "config". The path /none returns a null cursor, and any other
     * path returns three rows in which the key upload appears twice.
     */
    public static class ConfigProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            if (uri.getPath().equals("/none")) {
                return null;
            }
            // Each row has two values, key first, so the caller's projection must name two columns
            // or addRow fails.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"upload", "on"});
            cursor.addRow(new Object[] {"delay", "5"});
            // A second upload row follows the first so the test can see which value survives.
            cursor.addRow(new Object[] {"upload", "off"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void loadMapFromCursorKeepsTheLastValuePerKey() {
        Robolectric.setupContentProvider(ConfigProvider.class, "config");
        Uri uri = Uri.parse("content://config/flags");
        Map map = (Map) new CallbackDispatcher(0, new ConfigQuery(context.getContentResolver(), uri)).loadMapFromCursor();
        // Three rows collapse to two keys, because the later "off" replaces the earlier "on" for
        // upload.
        assertEquals(2, map.size());
        assertEquals("off", map.get("upload"));
        assertEquals("5", map.get("delay"));
        Object empty = new CallbackDispatcher(0, new ConfigQuery(context.getContentResolver(), Uri.parse("content://config/none"))).loadMapFromCursor();
        // A null cursor gives the shared empty map itself, which assertSame checks by identity.
        assertSame(Collections.emptyMap(), empty);
    }

    @Test(timeout = 30000)
    public void runBlockingTaskWaitsForTheLatch() throws Exception {
        // Each of the three ways to release the latch (signalDone, onSuccess and onFailure) must
        // let runBlockingTask return; the timeout fails the test if any of them leaves it waiting.
        for (int way = 0; way < 3; way++) {
            CallbackDispatcher latch = new CallbackDispatcher((Object) null);
            final int w = way;
            new Thread(() -> {
                if (w == 0) latch.signalDone(); else if (w == 1) latch.onSuccess("ok"); else latch.onFailure(new Exception());
            }).start();
            latch.runBlockingTask();
        }
        // With the interrupt flag set beforehand, waiting on a latch that nobody releases throws
        // InterruptedException instead of blocking.
        Thread.currentThread().interrupt();
        try {
            new CallbackDispatcher((Object) null).runBlockingTask();
            fail();
        } catch (Throwable e) {
            assertTrue(e instanceof InterruptedException);
        }
    }

    @Test
    public void unmodifiableSetFollowsTheTarget() {
        CallbackDispatcher holder = new CallbackDispatcher(0);
        Set view = holder.getUnmodifiableSet();
        ((Set) holder.target).add("a");
        assertTrue(view.contains("a"));
        try {
            view.add("b");
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void onConnectionResultSendsTheRequestOrReportsTheFailure() {
        ServiceClient client = new ServiceClient(context, Looper.getMainLooper(), 93);
        List<Object> seen = new ArrayList<>();
        client.connectionFailedListener = status -> seen.add(status.errorCode);
        client.serviceBroker = (callbacks, request) -> seen.add(request);
        CallbackDispatcher connection = new CallbackDispatcher(0, client);
        // Status 0 sends a request through the broker that carries the app's package name, the
        // client's service id 93 and an empty scope array.
        connection.onConnectionResult(new ConnectionStatus(0));
        ServiceRequest request = (ServiceRequest) seen.get(0);
        assertEquals(context.getPackageName(), request.callingPackage);
        assertEquals(93, request.serviceId);
        assertEquals(0, request.scopes.length);
        // A non-zero status skips the broker and reports its own error code to the failure
        // listener.
        connection.onConnectionResult(new ConnectionStatus(7));
        assertEquals(7, seen.get(1));
        // A failing broker is reported as an internal error (8) through the client's handler.
        client.serviceBroker = (callbacks, r) -> { throw new IllegalStateException("broken"); };
        connection.onConnectionResult(new ConnectionStatus(0));
        // Idling the looper runs the posted failure report before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, seen.get(2));
    }

    @Test
    public void createBillingClientNeedsAContext() {
        // The returned supplier hands back the same context instance.
        assertSame(context, new CallbackDispatcher(0, context).createBillingClient().get());
        try {
            // A null context fails when the client is created, not later when the supplier is
            // read.
            new CallbackDispatcher(0, null).createBillingClient();
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void getBuildsTheUploadScheduleForEveryPriority() {
        TimeSource clock = () -> 42L;
        // The provider returns the clock, and get wraps it in a ScheduleConfig that holds it along
        // with one ScheduleValue per PriorityLevel.
        ScheduleConfig config = (ScheduleConfig) new CallbackDispatcher(0, (provider.ValueProvider) () -> clock).get();
        assertSame(clock, config.clock);
        ScheduleValue normal = (ScheduleValue) config.values.get(PriorityLevel.DEFAULT);
        // The default priority waits 30000 ms (30 s) and allows a delay of at most 86400000 ms,
        // which is 24 hours.
        assertEquals(30000L, normal.delta);
        assertEquals(86400000L, normal.maxAllowedDelay);
        assertEquals(1000L, ((ScheduleValue) config.values.get(PriorityLevel.HIGHEST)).delta);
        ScheduleValue veryLow = (ScheduleValue) config.values.get(PriorityLevel.VERY_LOW);
        assertEquals(Collections.singleton(ScheduleFlag.DEVICE_IDLE), veryLow.flags);
        try {
            // A provider that returns no clock fails with a NullPointerException naming the
            // missing property.
            new CallbackDispatcher(0, (provider.ValueProvider) () -> null).get();
            fail();
        } catch (NullPointerException expected) {
            assertEquals("missing required property: clock", expected.getMessage());
        }
    }
}

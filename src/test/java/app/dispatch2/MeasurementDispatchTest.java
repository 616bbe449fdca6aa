/*
 * Checks DispatchHandler as a bridge into measurement code: registering event listeners on
 * MeasurementSdk, logging through a MeasurementComponent, and reporting network responses to a
 * MeasurementUploader. Log output goes to the FA tag, which ShadowLog captures so each check reads
 * the newest entry. The runtime must be started before anything is logged. Monitored warnings and
 * errors are also kept in runtime.log.monitored.
 */
package app.dispatch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Log;

import app.analytics.MeasurementServiceAdapter;
import com.google.android.gms.internal.measurement.MeasurementSdk;
import events.EventCallback;
import measure.MeasurementComponent;
import measure.MeasurementRuntime;
import measure.MeasurementUploader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MeasurementDispatchTest {

    private final MeasurementRuntime runtime = new MeasurementRuntime();
    /**
     * Each test gets new instances, so every logging test has to call start itself.
     */
    private final DispatchHandler logger = new DispatchHandler(0, new MeasurementComponent(runtime));

    private static ShadowLog.LogItem lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FA");
        // Returns the newest FA entry, and throws if nothing has been logged yet.
        return logs.get(logs.size() - 1);
    }

    private static void assertLogged(int type, String message) {
        assertEquals(type, lastLog().type);
        assertEquals(message, lastLog().msg);
    }

    @Test
    public void registeredListenerGetsEachLoggedEventOnce() throws Exception {
        MeasurementSdk sdk = new MeasurementSdk();
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch two = new CountDownLatch(2);
        EventCallback callback = (origin, name, params, timestamp) -> {
            seen.add(origin + "/" + name + "/" + params.getString("k"));
            two.countDown();
        };
        DispatchHandler handler = new DispatchHandler(0, sdk);
        handler.registerEventListener(callback);
        // Registering the same callback twice still gives one delivery per event, as the two-item
        // list below shows.
        handler.registerEventListener(callback);

        MeasurementServiceAdapter api = new MeasurementServiceAdapter(sdk);
        Bundle params = new Bundle();
        params.putString("k", "v");
        api.logBundle("app", "open", params);
        api.logBundle("app", "close", params);

        // Events are delivered on another thread, so the test waits up to 30 s for both of them.
        assertTrue(two.await(30, TimeUnit.SECONDS));
        api.getId();
        assertEquals(Arrays.asList("app/open/v", "app/close/v"), seen);
    }

    @Test
    public void logMessageWritesAtItsLevelWithItsArguments() {
        runtime.start();
        // Codes map to priorities as 1 debug, 2 error, 3 info, 4 verbose and 5 warn; arguments
        // follow a colon and are joined with commas, and with no arguments the message stands
        // alone.
        logger.logMessage(1, "Debug", Collections.emptyList(), false, false);
        assertLogged(Log.DEBUG, "Debug");
        logger.logMessage(3, "Info", Arrays.asList("a", "b", "c"), false, false);
        assertLogged(Log.INFO, "Info: a, b, c");
        logger.logMessage(4, "Verbose", Arrays.asList("a", 2), false, false);
        assertLogged(Log.VERBOSE, "Verbose: a, 2");
        // The last flag alone does not keep a message; because the monitored flag is false, the
        // list stays empty.
        logger.logMessage(5, "Warn", Collections.singletonList("queue"), false, true);
        assertLogged(Log.WARN, "Warn: queue");
        logger.logMessage(2, "Error", Collections.emptyList(), false, false);
        assertLogged(Log.ERROR, "Error");
        assertTrue(runtime.log.monitored.isEmpty());
    }

    @Test
    public void monitoredWarningsAndErrorsAreKept() {
        runtime.start();
        // The fourth argument marks the message as monitored, and its formatted text is kept in
        // logging order.
        logger.logMessage(2, "Bad", Collections.singletonList("x"), true, false);
        assertLogged(Log.ERROR, "Bad: x");
        logger.logMessage(5, "Slow", Arrays.asList(1, 2), true, true);
        assertLogged(Log.WARN, "Slow: 1, 2");
        assertEquals(Arrays.asList("Bad: x", "Slow: 1, 2"), runtime.log.monitored);
    }

    @Test
    public void logMessageNeedsAStartedRuntime() {
        // Logging before start throws IllegalStateException.
        assertThrows(IllegalStateException.class,
                () -> logger.logMessage(3, "x", Collections.emptyList(), false, false));
    }

    @Test
    public void onNetworkResponseReachesTheUploader() {
        runtime.start();
        MeasurementUploader uploader = new MeasurementUploader(runtime);
        DispatchHandler callback = new DispatchHandler(0, uploader);

        // Status 500 with no error counts as a failure, and so does 200 with an IOException,
        // making two failures.
        callback.onNetworkResponse("batch", 500, null, null, Collections.emptyMap());
        callback.onNetworkResponse("batch", 200, new IOException("reset"), null, Collections.emptyMap());
        assertEquals(2, uploader.failures);
        // The warning lists the source, the status and the error's toString.
        assertLogged(Log.WARN, "Upload failed. source, status, error: batch, 200, java.io.IOException: reset");

        callback.onNetworkResponse("batch", 204, null, new byte[3], Collections.emptyMap());
        // A 204 with a body resets the failure count to 0 and logs the body's length, here 3
        // bytes.
        assertEquals(0, uploader.failures);
        assertLogged(Log.VERBOSE, "Upload succeeded. source, bytes: batch, 3");
    }
}

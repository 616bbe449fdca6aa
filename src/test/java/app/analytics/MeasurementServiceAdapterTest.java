/*
 * Robolectric tests for MeasurementServiceAdapter over a real MeasurementSdk. Values applied as a
 * Bundle come back through the getters, and prefixed values are filtered. Sent bundles are kept
 * per origin and name, and timed spans add their elapsed time. Getters fall back to defaults when
 * nothing is set or the sdk is busy.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.MeasurementSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MeasurementServiceAdapterTest {

    private final MeasurementSdk sdk = new MeasurementSdk();
    private final MeasurementServiceAdapter api = new MeasurementServiceAdapter(sdk);

    @Test
    public void appliedValuesComeBackThroughTheGetters() {
        Bundle values = new Bundle();
        values.putString("app_id", "1:app");
        values.putString("app_instance_id", "instance");
        values.putString("screen_class", "Main");
        values.putString("screen_name", "finder");
        values.putInt("max_count", 10);
        api.applyBundle(values);

        assertEquals("1:app", api.getId());
        assertEquals("instance", api.getCachedValue());
        assertEquals("Main", api.getLabel());
        assertEquals("finder", api.getName());
        assertEquals(10, api.getMaxCount("app"));
        // nextId counts up from 1 on each call.
        assertEquals(1L, api.nextId());
        assertEquals(2L, api.nextId());
    }

    @Test
    public void getValuesKeepsNumbersAndStringsUnderThePrefix() {
        Bundle values = new Bundle();
        values.putLong("user_level", 3L);
        values.putString("user_name", "ana");
        values.putBoolean("user_flag", true);
        values.putLong("_user_internal", 1L);
        values.putLong("other", 5L);
        api.applyBundle(values);

        Map expected = new HashMap();
        expected.put("user_level", 3L);
        expected.put("user_name", "ana");
        // Of the five values, only the long and the string under user_ come back; the boolean is
        // dropped although its key matches.
        assertEquals(expected, api.getValues("app", "user_", false));
        // With the prefix _user and the flag true, the underscore key is returned.
        assertEquals(1L, api.getValues("app", "_user", true).get("_user_internal"));
    }

    @Test
    public void sentBundlesAreListedByOriginAndName() {
        Bundle first = new Bundle();
        first.putString("id", "a");
        Bundle second = new Bundle();
        second.putString("id", "b");
        api.sendBundle("app", "promo", first);
        api.sendBundle("app", "promo", second);
        api.sendBundle("app", "other", first);

        // The two bundles sent to app and promo are listed in the order sent. The one under other
        // and an origin with no bundles are left out.
        List list = api.getList("app", "promo");
        assertEquals(2, list.size());
        assertEquals("b", ((Bundle) list.get(1)).getString("id"));
        assertTrue(api.getList("web", "promo").isEmpty());
    }

    @Test
    public void endedSpanAddsItsTime() {
        api.begin("banner");
        api.getId();
        // Robolectric's clock moves only when told, so the span measures exactly 1500 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        api.end("banner");
        // Ending a span never begun adds nothing, so exposure holds only exposure_banner.
        api.end("never-begun");

        Map exposure = api.getValues("app", "exposure_", false);
        assertEquals(1, exposure.size());
        assertEquals(1500L, exposure.get("exposure_banner"));
    }

    @Test
    public void gettersFallBackWithoutAValue() throws Exception {
        assertNull(api.getId());
        // With no max_count applied, the adapter falls back to 25.
        assertEquals(25, api.getMaxCount("app"));
        assertTrue(api.getValues("app", "", true).isEmpty());

        // The posted task blocks the sdk's worker until the latch opens. getCachedValue then
        // returns null, and nextId takes its fallback, which the sdk counts. countDown at the end
        // releases the worker.
        CountDownLatch gate = new CountDownLatch(1);
        sdk.post(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        assertNull(api.getCachedValue());
        api.nextId();
        assertEquals(1L, sdk.fallbackIdCount);
        gate.countDown();
    }
}

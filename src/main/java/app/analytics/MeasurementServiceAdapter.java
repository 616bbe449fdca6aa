/*
 * Adapts a measurement SDK to MeasurementApi by posting task objects to the shared delegate
 * instead of calling it directly. Writes (begin, end, applyBundle, sendBundle, logBundle) post a
 * task and return at once. Reads create a fresh BundleReceiver, post a task that fills it, then
 * fetch the bundle with a per-method wait limit and convert it through BundleReceiver.getResult.
 * When nothing usable comes back, reads fall back to an empty collection, 25, a generated id or
 * whatever getResult returns. The only state this class changes is the delegate's fallbackIdCount.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.BundleListTask;
import com.google.android.gms.internal.measurement.BundleReceiver;
import com.google.android.gms.internal.measurement.LogEventTask;
import com.google.android.gms.internal.measurement.MeasurementSdk;
import com.google.android.gms.internal.measurement.ReadMaxCountTask;
import com.google.android.gms.internal.measurement.ReadValueTask;
import com.google.android.gms.internal.measurement.ReadValuesTask;
import com.google.android.gms.internal.measurement.SdkUpdateTask;
import com.google.android.gms.internal.measurement.SpanTask;

import services.MeasurementApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class MeasurementServiceAdapter implements MeasurementApi {

    public final MeasurementSdk delegate;

    public MeasurementServiceAdapter(MeasurementSdk delegate) {
        this.delegate = delegate;
    }

    @Override
    public final String getCachedValue() {
        BundleReceiver receiver = new BundleReceiver();
        // ReadValueTask's last argument picks the value to read: 1 here, 4 in getName, 0 in getId,
        // 3 in getLabel and 2 in nextId.
        delegate.post(new ReadValueTask(delegate, receiver, 1));
        // Uses a wait limit of 50, far below the 500 used by the other single-value reads.
        return (String) BundleReceiver.getResult(receiver.getBundle(50L), String.class);
    }

    @Override
    public final void begin(String name) {
        // SpanTask gets flag 0 here and 1 in end, so the two calls differ only by that flag.
        delegate.post(new SpanTask(delegate, name, 0));
    }

    @Override
    public final Map getValues(String origin, String prefix, boolean includeInternal) {
        BundleReceiver receiver = new BundleReceiver();
        delegate.post(new ReadValuesTask(delegate, origin, prefix, includeInternal, receiver));
        Bundle bundle = receiver.getBundle(5000L);
        // A null or empty bundle gives the shared immutable empty map, so callers must not add to
        // the result.
        if (bundle == null || bundle.size() == 0) {
            return Collections.emptyMap();
        }
        HashMap hashMap = new HashMap(bundle.size());
        // only numeric and string values are passed on
        for (String key : bundle.keySet()) {
            Object object = bundle.get(key);
            // Other types are dropped. For example, the bundle {a=1.5, b=true, c="x"} yields
            // {a=1.5, c="x"}, and Integer values would be dropped as well.
            if ((object instanceof Double) || (object instanceof Long)
                    || (object instanceof String)) {
                hashMap.put(key, object);
            }
        }
        return hashMap;
    }

    @Override
    public final String getName() {
        BundleReceiver receiver = new BundleReceiver();
        delegate.post(new ReadValueTask(delegate, receiver, 4));
        return (String) BundleReceiver.getResult(receiver.getBundle(500L), String.class);
    }

    @Override
    public final void end(String name) {
        delegate.post(new SpanTask(delegate, name, 1));
    }

    @Override
    public final int getMaxCount(String origin) {
        BundleReceiver receiver = new BundleReceiver();
        delegate.post(new ReadMaxCountTask(delegate, origin, receiver));
        Integer num = (Integer) BundleReceiver.getResult(receiver.getBundle(10000L), Integer.class);
        // A missing result becomes 25, so callers always get a count.
        return num == null ? 25 : num.intValue();
    }

    @Override
    public final String getId() {
        BundleReceiver receiver = new BundleReceiver();
        delegate.post(new ReadValueTask(delegate, receiver, 0));
        return (String) BundleReceiver.getResult(receiver.getBundle(500L), String.class);
    }

    @Override
    public final String getLabel() {
        BundleReceiver receiver = new BundleReceiver();
        delegate.post(new ReadValueTask(delegate, receiver, 3));
        return (String) BundleReceiver.getResult(receiver.getBundle(500L), String.class);
    }

    @Override
    public final void applyBundle(Bundle bundle) {
        delegate.post(new SdkUpdateTask(delegate, bundle, 0));
    }

    @Override
    public final void sendBundle(String origin, String name, Bundle bundle) {
        // Mode 0 carries a bundle to send; getList uses mode 1 with a receiver instead.
        delegate.post(new BundleListTask(delegate, origin, name, bundle, 0));
    }

    @Override
    public final List getList(String origin, String name) {
        BundleReceiver receiver = new BundleReceiver();
        delegate.post(new BundleListTask(delegate, origin, name, receiver, 1));
        List list = (List) BundleReceiver.getResult(receiver.getBundle(5000L), List.class);
        // A missing list becomes an immutable empty list rather than null.
        return list == null ? Collections.emptyList() : list;
    }

    @Override
    public final void logBundle(String origin, String name, Bundle params) {
        delegate.post(new LogEventTask(delegate, origin, name, params));
    }

    @Override
    public final long nextId() {
        BundleReceiver receiver = new BundleReceiver();
        delegate.post(new ReadValueTask(delegate, receiver, 2));
        Long l = (Long) BundleReceiver.getResult(receiver.getBundle(500L), Long.class);
        if (l != null) {
            return l.longValue();
        }
        // no value arrived in time: fall back to a random value plus a running counter
        long nanoTime = System.nanoTime();
        // Seeds a fresh Random with the XOR of wall-clock millis and nanoTime, so fallback ids
        // vary between calls.
        long seed = System.currentTimeMillis() ^ nanoTime;
        long nextLong = new Random(seed).nextLong();
        long count = delegate.fallbackIdCount + 1;
        // The counter lives on the shared delegate and grows on each fallback. For example,
        // nextLong 100 with a prior count of 2 gives count 3 and id 103. The long sum wraps on
        // overflow.
        delegate.fallbackIdCount = count;
        return nextLong + count;
    }
}

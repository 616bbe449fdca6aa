package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.a1_2;
import com.google.android.gms.internal.measurement.e0_2;
import com.google.android.gms.internal.measurement.g1_2;
import com.google.android.gms.internal.measurement.r0_2;
import com.google.android.gms.internal.measurement.s0_2;
import com.google.android.gms.internal.measurement.u0_2;
import com.google.android.gms.internal.measurement.w0_2;
import com.google.android.gms.internal.measurement.x0;
import com.google.android.gms.internal.measurement.y0_2;

import services.MeasurementApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Each call posts work to the delegate. Getters fall back to defaults when no value comes back:
 * null, 25, an empty map, an empty list, or a locally built id.
 */
public final class MeasurementServiceAdapter implements MeasurementApi {

    public final g1_2 delegate;

    public MeasurementServiceAdapter(g1_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final String getCachedValue() {
        g1_2 delegate = this.delegate;
        int type = 1;
        e0_2 cachedAppLidTask = new e0_2();
        delegate.b(new w0_2(delegate, cachedAppLidTask, type));
        // This getter passes 50 where the other string getters pass 500.
        return (String) e0_2.v(cachedAppLidTask.u(50L), String.class);
    }

    @Override
    public final void begin(String s) {
        g1_2 delegate = this.delegate;
        delegate.b(new u0_2(delegate, s, 0));
    }

    @Override
    public final Map getValues(String str, String str2, boolean z) {
        g1_2 delegate = this.delegate;
        e0_2 receiver = new e0_2();
        delegate.b(new x0(delegate, str, str2, z, receiver));
        Bundle bundle = receiver.u(5000L);
        // A null or empty bundle yields an immutable empty map.
        if (bundle == null || bundle.size() == 0) {
            return Collections.emptyMap();
        }
        HashMap hashMap = new HashMap(bundle.size());
        // only numeric and string values are passed on
        for (String key : bundle.keySet()) {
            Object object = bundle.get(key);
            // Only Double, Long and String values are kept. Integers, booleans and nested bundles
            // are dropped.
            if ((object instanceof Double) || (object instanceof Long)
                    || (object instanceof String)) {
                hashMap.put(key, object);
            }
        }
        return hashMap;
    }

    @Override
    public final String getName() {
        g1_2 delegate = this.delegate;
        int type = 4;
        e0_2 cachedAppLidTask = new e0_2();
        delegate.b(new w0_2(delegate, cachedAppLidTask, type));
        return (String) e0_2.v(cachedAppLidTask.u(500L), String.class);
    }

    @Override
    public final void end(String str) {
        g1_2 delegate = this.delegate;
        delegate.b(new u0_2(delegate, str, 1));
    }

    @Override
    public final int getMaxCount(String str) {
        g1_2 delegate = this.delegate;
        e0_2 receiver = new e0_2();
        delegate.b(new y0_2(delegate, str, receiver));
        Integer num = (Integer) e0_2.v(receiver.u(10000L), Integer.class);
        // Falls back to 25 when no Integer arrives.
        return num == null ? 25 : num.intValue();
    }

    @Override
    public final String getId() {
        g1_2 delegate = this.delegate;
        int type = 0;
        e0_2 cachedAppLidTask = new e0_2();
        delegate.b(new w0_2(delegate, cachedAppLidTask, type));
        return (String) e0_2.v(cachedAppLidTask.u(500L), String.class);
    }

    @Override
    public final String getLabel() {
        g1_2 delegate = this.delegate;
        int type = 3;
        e0_2 cachedAppLidTask = new e0_2();
        delegate.b(new w0_2(delegate, cachedAppLidTask, type));
        return (String) e0_2.v(cachedAppLidTask.u(500L), String.class);
    }

    @Override
    public final void applyBundle(Bundle bundle) {
        g1_2 delegate = this.delegate;
        delegate.b(new r0_2(delegate, bundle, 0));
    }

    @Override
    public final void sendBundle(String str, String str2, Bundle bundle) {
        g1_2 delegate = this.delegate;
        delegate.b(new s0_2(delegate, str, str2, bundle, 0));
    }

    @Override
    public final List getList(String str, String str2) {
        g1_2 delegate = this.delegate;
        e0_2 receiver = new e0_2();
        delegate.b(new s0_2(delegate, str, str2, receiver, 1));
        List list = (List) e0_2.v(receiver.u(5000L), List.class);
        // Never returns null, so callers can iterate directly.
        return list == null ? Collections.emptyList() : list;
    }

    @Override
    public final void logBundle(String str, String str2, Bundle bundle) {
        g1_2 delegate = this.delegate;
        delegate.b(new a1_2(delegate, str, str2, bundle));
    }

    @Override
    public final long nextId() {
        g1_2 delegate = this.delegate;
        e0_2 cachedAppLidTask = new e0_2();
        delegate.b(new w0_2(delegate, cachedAppLidTask, 2));
        Long l = (Long) e0_2.v(cachedAppLidTask.u(500L), Long.class);
        if (l != null) {
            return l.longValue();
        }
        // no value arrived in time: fall back to a random value plus a running counter
        long nanoTime = System.nanoTime();
        // XOR of wall-clock and monotonic time seeds the generator, so two quick fallbacks differ
        // even within the same millisecond.
        long currentTimeMillis = System.currentTimeMillis() ^ nanoTime;
        long nextLong = new Random(currentTimeMillis).nextLong();
        // Each fallback adds one more than the last (1, then 2, …). Long addition wraps on
        // overflow instead of failing.
        long j = delegate.f + 1;
        delegate.f = j;
        return nextLong + j;
    }
}

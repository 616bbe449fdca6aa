// Stands in for the measurement task that begins (0) or ends (1) a named span; an end adds the span's time to "exposure_<name>".
package com.google.android.gms.internal.measurement;

import android.os.SystemClock;
import android.util.Log;

public final class SpanTask implements Runnable {

    private final MeasurementSdk sdk;
    private final String name;
    private final int type;

    public SpanTask(MeasurementSdk sdk, String name, int type) {
        this.sdk = sdk;
        this.name = name;
        this.type = type;
    }

    @Override
    public void run() {
        MeasurementSdk.Store store = sdk.store;
        if (type == 0) {
            store.spans.put(name, SystemClock.elapsedRealtime());
            return;
        }
        Long start = store.spans.remove(name);
        if (start == null) {
            Log.w(sdk.tag, "Span ended without a begin: " + name);
            return;
        }
        String key = "exposure_" + name;
        store.values.putLong(key, store.values.getLong(key) + SystemClock.elapsedRealtime() - start);
    }
}

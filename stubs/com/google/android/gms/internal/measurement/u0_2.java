// Stands in for the measurement task that begins (0) or ends (1) a named span; an end adds the span's time to "exposure_<name>".
package com.google.android.gms.internal.measurement;

import android.os.SystemClock;
import android.util.Log;

public final class u0_2 implements Runnable {

    private final g1_2 sdk;
    private final String name;
    private final int type;

    public u0_2(g1_2 sdk, String name, int type) {
        this.sdk = sdk;
        this.name = name;
        this.type = type;
    }

    @Override
    public void run() {
        g1_2.Store store = sdk.h;
        if (type == 0) {
            store.spans.put(name, SystemClock.elapsedRealtime());
            return;
        }
        Long start = store.spans.remove(name);
        if (start == null) {
            Log.w(sdk.a, "Span ended without a begin: " + name);
            return;
        }
        String key = "exposure_" + name;
        store.values.putLong(key, store.values.getLong(key) + SystemClock.elapsedRealtime() - start);
    }
}

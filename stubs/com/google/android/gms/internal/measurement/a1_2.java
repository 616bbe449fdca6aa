// Stands in for the measurement task that logs an event: each registered listener receives it.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class a1_2 implements Runnable {

    private final g1_2 sdk;
    private final String origin;
    private final String name;
    private final Bundle params;

    public a1_2(g1_2 sdk, String origin, String name, Bundle params) {
        this.sdk = sdk;
        this.origin = origin;
        this.name = name;
        this.params = params;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        for (c1_2 listener : sdk.h.listeners) {
            listener.a(origin, name, params, now);
        }
    }
}

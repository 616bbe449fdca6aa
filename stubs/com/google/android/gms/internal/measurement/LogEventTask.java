// Stands in for the measurement task that logs an event: each registered listener receives it.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class LogEventTask implements Runnable {

    private final MeasurementSdk sdk;
    private final String origin;
    private final String name;
    private final Bundle params;

    public LogEventTask(MeasurementSdk sdk, String origin, String name, Bundle params) {
        this.sdk = sdk;
        this.origin = origin;
        this.name = name;
        this.params = params;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        for (EventListenerWrapper listener : sdk.store.listeners) {
            listener.onEvent(origin, name, params, now);
        }
    }
}

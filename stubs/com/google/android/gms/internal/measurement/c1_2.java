// Stands in for the measurement event listener wrapper: hands each event to the app's callback.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import events.EventCallback;

public final class c1_2 {

    private final EventCallback callback;

    public c1_2(EventCallback callback) {
        this.callback = callback;
    }

    void a(String origin, String name, Bundle params, long timestamp) {
        callback.onEvent(origin, name, params, timestamp);
    }
}

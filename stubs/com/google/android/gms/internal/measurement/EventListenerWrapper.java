// Stands in for the measurement event listener wrapper: hands each event to the app's callback.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import events.EventCallback;

public final class EventListenerWrapper {

    private final EventCallback callback;

    public EventListenerWrapper(EventCallback callback) {
        this.callback = callback;
    }

    void onEvent(String origin, String name, Bundle params, long timestamp) {
        callback.onEvent(origin, name, params, timestamp);
    }
}

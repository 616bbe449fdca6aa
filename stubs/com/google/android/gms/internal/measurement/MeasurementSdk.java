// Stands in for the measurement SDK: runs posted tasks one by one on its worker against an in-process store.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MeasurementSdk {

    public final String tag = "FA";
    /** Registered (listener, wrapper) pairs; also the lock for registering. */
    public final List listeners = new ArrayList();
    /** Count of ids made up by callers when none arrived in time. */
    public long fallbackIdCount;
    /** The store, set once the worker has created it. */
    public volatile Store store;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "measurement-worker");
        thread.setDaemon(true);
        return thread;
    });

    public MeasurementSdk() {
        post(() -> store = new Store());
    }

    public void post(Runnable task) {
        worker.execute(task);
    }

    /** Stored values, open spans, sent bundles and event listeners; touched by the worker only, except listeners. */
    public static final class Store {
        final Bundle values = new Bundle();
        final Map<String, Long> spans = new HashMap<>();
        final Map<String, ArrayList<Bundle>> lists = new HashMap<>();
        final List<EventListenerWrapper> listeners = new CopyOnWriteArrayList<>();
        long eventId;

        public void registerOnMeasurementEventListener(EventListenerWrapper listener) throws RemoteException {
            listeners.add(listener);
        }
    }
}

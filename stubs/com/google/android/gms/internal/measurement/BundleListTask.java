// Stands in for the measurement task that keeps a Bundle under origin and name (0) or reads those kept (1).
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import java.util.ArrayList;

public final class BundleListTask implements Runnable {

    private final MeasurementSdk sdk;
    private final String key;
    private final Object arg;
    private final int type;

    public BundleListTask(MeasurementSdk sdk, String origin, String name, Object arg, int type) {
        this.sdk = sdk;
        this.key = origin + "/" + name;
        this.arg = arg;
        this.type = type;
    }

    @Override
    public void run() {
        MeasurementSdk.Store store = sdk.store;
        if (type == 0) {
            store.lists.computeIfAbsent(key, k -> new ArrayList<>()).add(new Bundle((Bundle) arg));
            return;
        }
        Bundle result = new Bundle();
        result.putParcelableArrayList("r", new ArrayList<>(store.lists.getOrDefault(key, new ArrayList<>())));
        ((BundleReceiver) arg).send(result);
    }
}

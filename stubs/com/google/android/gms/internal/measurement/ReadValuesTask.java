// Stands in for the measurement task that reads the stored values whose names start with a prefix.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import java.util.ArrayList;

public final class ReadValuesTask implements Runnable {

    private final MeasurementSdk sdk;
    private final String prefix;
    private final boolean includeInternal;
    private final BundleReceiver receiver;

    /** The store keeps one namespace, so origin does not narrow the values. */
    public ReadValuesTask(MeasurementSdk sdk, String origin, String prefix, boolean includeInternal, BundleReceiver receiver) {
        this.sdk = sdk;
        this.prefix = prefix == null ? "" : prefix;
        this.includeInternal = includeInternal;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Bundle result = new Bundle(sdk.store.values);
        for (String key : new ArrayList<>(result.keySet())) {
            if (!key.startsWith(prefix) || (!includeInternal && key.startsWith("_"))) {
                result.remove(key);
            }
        }
        receiver.send(result);
    }
}

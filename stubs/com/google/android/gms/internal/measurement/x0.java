// Stands in for the measurement task that reads the stored values whose names start with a prefix.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import java.util.ArrayList;

public final class x0 implements Runnable {

    private final g1_2 sdk;
    private final String prefix;
    private final boolean includeInternal;
    private final e0_2 receiver;

    /** The store keeps one namespace, so origin does not narrow the values. */
    public x0(g1_2 sdk, String origin, String prefix, boolean includeInternal, e0_2 receiver) {
        this.sdk = sdk;
        this.prefix = prefix == null ? "" : prefix;
        this.includeInternal = includeInternal;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Bundle result = new Bundle(sdk.h.values);
        for (String key : new ArrayList<>(result.keySet())) {
            if (!key.startsWith(prefix) || (!includeInternal && key.startsWith("_"))) {
                result.remove(key);
            }
        }
        receiver.a(result);
    }
}

// Stands in for the measurement task that merges a Bundle into the stored values (0) or registers an event listener (1).
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class r0_2 implements Runnable {

    private final g1_2 sdk;
    private final Object arg;
    private final int type;

    public r0_2(g1_2 sdk, Object arg, int type) {
        this.sdk = sdk;
        this.arg = arg;
        this.type = type;
    }

    @Override
    public void run() {
        if (type == 0) {
            sdk.h.values.putAll((Bundle) arg);
        } else {
            sdk.h.registerOnMeasurementEventListener((c1_2) arg);
        }
    }
}

// Stands in for the measurement task that reads the stored "max_count" (an int), if any.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class y0_2 implements Runnable {

    private final g1_2 sdk;
    private final e0_2 receiver;

    /** The store keeps one namespace, so origin does not select the limit. */
    public y0_2(g1_2 sdk, String origin, e0_2 receiver) {
        this.sdk = sdk;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Bundle result = new Bundle();
        Object max = sdk.h.values.get("max_count");
        if (max instanceof Integer) {
            result.putInt("r", (Integer) max);
        }
        receiver.a(result);
    }
}

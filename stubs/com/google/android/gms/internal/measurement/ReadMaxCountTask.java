// Stands in for the measurement task that reads the stored "max_count" (an int), if any.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class ReadMaxCountTask implements Runnable {

    private final MeasurementSdk sdk;
    private final BundleReceiver receiver;

    /** The store keeps one namespace, so origin does not select the limit. */
    public ReadMaxCountTask(MeasurementSdk sdk, String origin, BundleReceiver receiver) {
        this.sdk = sdk;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Bundle result = new Bundle();
        Object max = sdk.store.values.get("max_count");
        if (max instanceof Integer) {
            result.putInt("r", (Integer) max);
        }
        receiver.send(result);
    }
}

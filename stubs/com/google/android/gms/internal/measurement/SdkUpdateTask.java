// Stands in for the measurement task that merges a Bundle into the stored values (0) or registers an event listener (1).
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

public final class SdkUpdateTask implements Runnable {

    private final MeasurementSdk sdk;
    private final Object arg;
    private final int type;

    public SdkUpdateTask(MeasurementSdk sdk, Object arg, int type) {
        this.sdk = sdk;
        this.arg = arg;
        this.type = type;
    }

    @Override
    public void run() {
        if (type == 0) {
            sdk.store.values.putAll((Bundle) arg);
        } else {
            try {
                sdk.store.registerOnMeasurementEventListener((EventListenerWrapper) arg);
            } catch (RemoteException e) {
                Log.w(sdk.tag, "Failed to register event listener.", e);
            }
        }
    }
}

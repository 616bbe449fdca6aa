// Stands in for the measurement task that reads one value (0 app id, 1 instance id, 2 next event id, 3 screen class, 4 screen name).
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class ReadValueTask implements Runnable {

    private static final String[] KEYS = {"app_id", "app_instance_id", null, "screen_class", "screen_name"};
    private final MeasurementSdk sdk;
    private final BundleReceiver receiver;
    private final int type;

    public ReadValueTask(MeasurementSdk sdk, BundleReceiver receiver, int type) {
        this.sdk = sdk;
        this.receiver = receiver;
        this.type = type;
    }

    @Override
    public void run() {
        MeasurementSdk.Store store = sdk.store;
        Bundle result = new Bundle();
        if (type == 2) {
            result.putLong("r", ++store.eventId);
        } else {
            result.putString("r", store.values.getString(KEYS[type]));
        }
        receiver.send(result);
    }
}

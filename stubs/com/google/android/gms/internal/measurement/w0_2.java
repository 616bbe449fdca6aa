// Stands in for the measurement task that reads one value (0 app id, 1 instance id, 2 next event id, 3 screen class, 4 screen name).
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class w0_2 implements Runnable {

    private static final String[] KEYS = {"app_id", "app_instance_id", null, "screen_class", "screen_name"};
    private final g1_2 sdk;
    private final e0_2 receiver;
    private final int type;

    public w0_2(g1_2 sdk, e0_2 receiver, int type) {
        this.sdk = sdk;
        this.receiver = receiver;
        this.type = type;
    }

    @Override
    public void run() {
        g1_2.Store store = sdk.h;
        Bundle result = new Bundle();
        if (type == 2) {
            result.putLong("r", ++store.eventId);
        } else {
            result.putString("r", store.values.getString(KEYS[type]));
        }
        receiver.a(result);
    }
}

// Stands in for the measurement task that keeps a Bundle under origin and name (0) or reads those kept (1).
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import java.util.ArrayList;

public final class s0_2 implements Runnable {

    private final g1_2 sdk;
    private final String key;
    private final Object arg;
    private final int type;

    public s0_2(g1_2 sdk, String origin, String name, Object arg, int type) {
        this.sdk = sdk;
        this.key = origin + "/" + name;
        this.arg = arg;
        this.type = type;
    }

    @Override
    public void run() {
        g1_2.Store store = sdk.h;
        if (type == 0) {
            store.lists.computeIfAbsent(key, k -> new ArrayList<>()).add(new Bundle((Bundle) arg));
            return;
        }
        Bundle result = new Bundle();
        result.putParcelableArrayList("r", new ArrayList<>(store.lists.getOrDefault(key, new ArrayList<>())));
        ((e0_2) arg).a(result);
    }
}

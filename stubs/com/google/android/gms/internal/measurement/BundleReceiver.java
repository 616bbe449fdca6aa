// Stands in for the measurement result receiver: a task hands it a Bundle, the caller waits for it up to a timeout.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class BundleReceiver {

    private final CountDownLatch received = new CountDownLatch(1);
    private volatile Bundle result;

    public void send(Bundle bundle) {
        result = bundle;
        received.countDown();
    }

    /** The Bundle handed over within timeoutMs, else null. */
    public Bundle getBundle(long timeoutMs) {
        try {
            received.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result;
    }

    /** The result value "r" as the given type; null without a bundle or value. */
    public static Object getResult(Bundle bundle, Class type) {
        return bundle == null ? null : type.cast(bundle.get("r"));
    }
}

// Stands in for Volley's newRequestQueue(context) factory.
package com.google.android.gms.internal.measurement;

import android.content.Context;

import network.RequestQueue;

public final class n3_2 {
    public static RequestQueue j(Context context) {
        return new RequestQueue();
    }
}

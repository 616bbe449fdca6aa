// Stands in for the measurement flag set supplier: builds the flag set once and hands it out.
package com.google.android.gms.internal.measurement;

public final class w9 {

    private x7 flags;

    public synchronized x7 a() {
        if (flags == null) {
            flags = new x7();
        }
        return flags;
    }

    /** Loads the shared flag set. */
    public static x7 c() {
        return w7.j.i.a();
    }
}

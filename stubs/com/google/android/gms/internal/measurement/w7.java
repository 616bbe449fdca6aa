// Stands in for the measurement feature-flag registry: the shared holder of the flag set supplier.
package com.google.android.gms.internal.measurement;

public final class w7 {

    public static final w7 j = new w7();
    public final w9 i = new w9();
}

// Stands in for Play Billing's shared empty list.
package com.google.android.gms.internal.play_billing;

public final class b_2 {
    public static final r2_2 m = new r2_2();
}

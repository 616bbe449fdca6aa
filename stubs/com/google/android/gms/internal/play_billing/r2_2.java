// Stands in for Play Billing's internal product-details list type.
package com.google.android.gms.internal.play_billing;

public class r2_2 extends p2_2 {
    public static final p2_2 j = new p2_2();

    public r2_2(Object... items) {
        super(items);
    }
}

// Stands in for Play Billing's internal product-details list type.
package com.google.android.gms.internal.play_billing;

public class RegularImmutableList extends ImmutableList {
    public RegularImmutableList(Object... items) {
        super(items);
    }
}

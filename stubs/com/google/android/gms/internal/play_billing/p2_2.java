// Stands in for Play Billing's internal unmodifiable list over an array.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;

public class p2_2 extends AbstractList {
    private final Object[] items;

    public p2_2(Object... items) {
        this.items = items;
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}

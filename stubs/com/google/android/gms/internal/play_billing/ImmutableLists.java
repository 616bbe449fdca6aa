// Stands in for Play Billing's shared empty list.
package com.google.android.gms.internal.play_billing;

public final class ImmutableLists {
    public static final RegularImmutableList EMPTY = new RegularImmutableList();
}

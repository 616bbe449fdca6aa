// Stands in for the measurement feature-flag registry: the shared holder of the flag set supplier.
package com.google.android.gms.internal.measurement;

public final class FlagRegistry {

    public static final FlagRegistry INSTANCE = new FlagRegistry();
    public final FlagSupplier supplier = new FlagSupplier();
}

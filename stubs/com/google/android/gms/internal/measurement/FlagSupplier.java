// Stands in for the measurement flag set supplier: builds the flag set once and hands it out.
package com.google.android.gms.internal.measurement;

public final class FlagSupplier {

    private FlagSet flags;

    public synchronized FlagSet get() {
        if (flags == null) {
            flags = new FlagSet();
        }
        return flags;
    }

    /** Loads the shared flag set. */
    public static FlagSet load() {
        return FlagRegistry.INSTANCE.supplier.get();
    }
}

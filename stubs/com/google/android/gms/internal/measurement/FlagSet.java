// Stands in for the measurement feature flag set (the code reads none of its flags).
package com.google.android.gms.internal.measurement;

public final class FlagSet {
}

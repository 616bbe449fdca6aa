// Stands in for the GMS OAuth Scope passed in a service request.
package com.google.android.gms.common.api;

public final class Scope {
}

// Stands in for the measurement config content query: a resolver, the config uri and the key/value projection.
package com.google.android.gms.internal.measurement;

import android.content.ContentResolver;
import android.net.Uri;

public final class k3_2 {
    public static final String[] i = {"key", "value"};
    public final ContentResolver a;
    public final Uri b;

    public k3_2(ContentResolver a, Uri b) {
        this.a = a;
        this.b = b;
    }
}

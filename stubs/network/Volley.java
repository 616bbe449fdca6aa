// Stands in for Volley's newRequestQueue(context) factory.
package network;

import android.content.Context;

public final class Volley {
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}

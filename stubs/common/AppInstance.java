// Stands in for the app instance the installations module belongs to: its context and deleted state.
package common;

import android.content.Context;

public final class AppInstance {
    public final Context context;
    public volatile boolean deleted;

    public AppInstance(Context context) {
        this.context = context.getApplicationContext();
    }

    public void ensureNotDeleted() {
        if (deleted) {
            throw new IllegalStateException("AppInstance was deleted");
        }
    }
}

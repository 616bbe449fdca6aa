package app.permission.request;

import android.content.Context;
import android.view.PointerIcon;

public abstract class PointerIcons {
    /**
     * This call needs API level 24.
     */
    public static PointerIcon getSystemPointerIcon(final Context context) {
        return PointerIcon.getSystemIcon(context, PointerIcon.TYPE_HAND);
    }
}

package app.permission.request;

import android.content.Context;
import android.view.PointerIcon;

public abstract class PointerIcons {
    /**
     * 1002 is PointerIcon.TYPE_HAND. This call needs API level 24.
     */
    public static PointerIcon getSystemPointerIcon(final Context context) {
        return PointerIcon.getSystemIcon(context, 1002);
    }
}

// Stands in for AppCompat's ContextThemeWrapper: a context with the given theme.
package app.theme;

import android.content.Context;
import android.view.ContextThemeWrapper;

public final class ThemedContext extends ContextThemeWrapper {

    public ThemedContext(Context base, int themeResId) {
        super(base, themeResId);
    }
}

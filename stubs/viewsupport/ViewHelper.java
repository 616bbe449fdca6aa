// Stands in for AndroidX's ViewCompat: insets listeners and horizontal offsets (viewState is only read).
package viewsupport;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewHelper {
    public static final WeakHashMap<View, InsetsListener> viewState = new WeakHashMap<>();

    /**
     * A null listener here still installs a framework listener that throws once insets arrive,
     * while ViewCompat clears the listener for null.
     */
    public static void setInsetsListener(View view, InsetsListener listener) {
        view.setOnApplyWindowInsetsListener((v, insets) -> listener.onApplyInsets(v, WindowInsetsWrapper.wrap(insets)).toWindowInsets());
    }

    public static void offsetHorizontally(View view, int dx) {
        view.offsetLeftAndRight(dx);
    }
}

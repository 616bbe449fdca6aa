// Stands in for AndroidX's WindowInsetsCompat.Impl: system insets of a framework WindowInsets, and consuming them.
package viewsupport;

import android.view.WindowInsets;

import graphics.EdgeInsets;

public final class InsetsImpl {
    final WindowInsets insets;

    InsetsImpl(WindowInsets insets) {
        this.insets = insets;
    }

    public EdgeInsets getSystemInsets() {
        return new EdgeInsets(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
    }

    public WindowInsetsWrapper consumeSystemInsets() {
        return WindowInsetsWrapper.wrap(insets.consumeSystemWindowInsets());
    }

    public boolean isConsumed() {
        return insets.isConsumed();
    }
}

// Stands in for AndroidX's WindowInsetsCompat: a framework WindowInsets read through its system window insets.
package viewsupport;

import android.view.WindowInsets;

public final class WindowInsetsWrapper {
    public final InsetsImpl impl;

    private WindowInsetsWrapper(WindowInsets insets) {
        impl = new InsetsImpl(insets);
    }

    /**
     * A null argument is accepted here and fails only at a later read, while
     * WindowInsetsCompat.toWindowInsetsCompat rejects null at once.
     */
    public static WindowInsetsWrapper wrap(WindowInsets insets) {
        return new WindowInsetsWrapper(insets);
    }

    public int getLeft() {
        return impl.insets.getSystemWindowInsetLeft();
    }

    public int getTop() {
        return impl.insets.getSystemWindowInsetTop();
    }

    public int getRight() {
        return impl.insets.getSystemWindowInsetRight();
    }

    public int getBottom() {
        return impl.insets.getSystemWindowInsetBottom();
    }

    public WindowInsets toWindowInsets() {
        return impl.insets;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WindowInsetsWrapper && impl.insets.equals(((WindowInsetsWrapper) o).impl.insets);
    }

    @Override
    public int hashCode() {
        return impl.insets.hashCode();
    }
}

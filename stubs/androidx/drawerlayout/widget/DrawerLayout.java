// Stands in for AndroidX's DrawerLayout: a frame whose side-gravity children are drawers, hidden until opened.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int side(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private boolean isDrawer(View child) {
        int side = side(((LayoutParams) child.getLayoutParams()).gravity);
        return side == Gravity.LEFT || side == Gravity.RIGHT;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) {
            child.setVisibility(GONE);
        }
    }

    // The drawer on the given side, or null.
    public View findDrawerWithGravity(int gravity) {
        for (int k = 0; k < getChildCount(); k++) {
            View child = getChildAt(k);
            if (isDrawer(child) && side(((LayoutParams) child.getLayoutParams()).gravity) == side(gravity)) {
                return child;
            }
        }
        return null;
    }

    public static String gravityToString(int gravity) {
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            return "LEFT";
        }
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            return "RIGHT";
        }
        return Integer.toHexString(gravity);
    }

    public static boolean isDrawerOpen(View drawer) {
        return drawer.getVisibility() == VISIBLE;
    }

    /**
     * Shows the drawer at once, with no slide, where DrawerLayout animates it open.
     */
    public void openDrawer(View drawer) {
        drawer.setVisibility(VISIBLE);
    }

    public void closeDrawer(View drawer) {
        drawer.setVisibility(GONE);
    }

    /**
     * animate is ignored and the drawers vanish at once, where DrawerLayout slides them shut.
     */
    public void closeDrawers(boolean animate) {
        for (int k = 0; k < getChildCount(); k++) {
            if (isDrawer(getChildAt(k))) {
                closeDrawer(getChildAt(k));
            }
        }
    }

    // Locked closed means closed: the drawers close now. Nothing here opens them by swiping.
    public void setDrawerLockMode(int mode) {
        // Any other mode does nothing here, whereas DrawerLayout opens the drawers in locked-open
        // mode.
        if (mode == LOCK_MODE_LOCKED_CLOSED) {
            closeDrawers(false);
        }
    }

    // A touch outside an open drawer closes it and goes no further.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (int k = 0; k < getChildCount(); k++) {
                View child = getChildAt(k);
                if (isDrawer(child) && isDrawerOpen(child) && (ev.getX() < child.getLeft() || ev.getX() >= child.getRight())) {
                    closeDrawers(false);
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}

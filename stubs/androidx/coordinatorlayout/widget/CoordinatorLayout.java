// Stands in for AndroidX's CoordinatorLayout: a frame whose children carry ChildParams and which keeps the window insets it was given.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.dispatch2.DispatchHandler;
import layout.ChildParams;
import viewsupport.ViewHelper;
import viewsupport.WindowInsetsWrapper;

public class CoordinatorLayout extends FrameLayout {
    // The last insets applied, and whether a status bar background is drawn over their top.
    public WindowInsetsWrapper lastInsets;
    public boolean drawStatusBarBackground;

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewHelper.setInsetsListener(this, new DispatchHandler(3, this));
    }

    @Override
    public ChildParams generateLayoutParams(AttributeSet attrs) {
        return new ChildParams(getContext(), attrs);
    }

    @Override
    protected ChildParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ChildParams(p);
    }

    @Override
    protected ChildParams generateDefaultLayoutParams() {
        return new ChildParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof ChildParams;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The band is always a fixed translucent black, where AndroidX draws the status bar
        // background drawable, and lastInsets must already be set, where AndroidX treats missing
        // insets as a zero inset.
        if (drawStatusBarBackground) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), lastInsets.getTop());
            canvas.drawColor(0x33000000);
            canvas.restore();
        }
    }
}

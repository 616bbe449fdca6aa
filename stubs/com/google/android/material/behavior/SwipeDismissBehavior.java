// Stands in for Material's SwipeDismissBehavior: dismisses the CoordinatorLayout children it is set on.
package com.google.android.material.behavior;

import android.view.View;

import layout.ChildParams;
import swipe.DismissListener;

public class SwipeDismissBehavior {
    public DismissListener listener;
    // Swipe direction: 0 start to end, 1 end to start.
    public int swipeDirection;
    // Alpha fade start and end, as fractions of the width.
    public float alphaStartSwipeDistance;
    public float alphaEndSwipeDistance;

    /**
     * Material always returns true here; this stub checks the view's ChildParams behavior.
     */
    public boolean canSwipeDismissView(View view) {
        return view.getLayoutParams() instanceof ChildParams && ((ChildParams) view.getLayoutParams()).behavior == this;
    }
}

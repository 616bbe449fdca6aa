// Stands in for CoordinatorLayout.LayoutParams: a child's layout params with its behavior.
package layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;

public class ChildParams extends FrameLayout.LayoutParams {
    public SwipeDismissBehavior behavior;

    public ChildParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}

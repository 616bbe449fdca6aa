// Stands in for AppCompat's ActionMenuView: the framework one, with its menu callback (x) and item click listener (C).
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import menu.MenuCallback;

public class ActionMenuView extends android.widget.ActionMenuView {
    public MenuCallback x;
    public Object C;

    public ActionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

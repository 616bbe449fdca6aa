// Stands in for AppCompat's ActionMenuView: the framework one, with its menu builder callback and item click listener.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import menu.MenuCallback;

public class ActionMenuView extends android.widget.ActionMenuView {
    /**
     * Both fields are only stored and nothing here calls them, unlike AppCompat, which invokes its
     * menu callbacks and item click listener.
     */
    public MenuCallback menuBuilderCallback;
    public Object onMenuItemClickListener;

    public ActionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

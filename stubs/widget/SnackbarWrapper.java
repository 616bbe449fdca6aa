// Stands in for Material's Snackbar: a message bar at the bottom of the activity's content.
package widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralranor.norsanix.R;

public final class SnackbarWrapper {

    /** One bar at a time: showing another dismisses this one. */
    private static SnackbarWrapper shown;

    public final Context context;
    public final View view;
    private final ViewGroup parent;

    private SnackbarWrapper(ViewGroup parent) {
        this.parent = parent;
        context = parent.getContext();
        FrameLayout bar = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setId(R.id.snackbar_text);
        bar.addView(text);
        view = bar;
    }

    /** A bar for the screen that holds {@code anchor}. */
    public static SnackbarWrapper make(View anchor) {
        View content = anchor.getRootView().findViewById(android.R.id.content);
        // Without a content view the root view is cast and used, where Snackbar.make throws an
        // IllegalArgumentException when it finds no suitable parent.
        return new SnackbarWrapper((ViewGroup) (content != null ? content : anchor.getRootView()));
    }

    public void setText(CharSequence message) {
        ((TextView) view.findViewById(R.id.snackbar_text)).setText(message);
    }

    public void show() {
        if (shown != null && shown != this) {
            shown.dismiss(0);
        }
        if (view.getParent() == null) {
            parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        shown = this;
    }

    /** Removes the bar; {@code event} says why (3: by hand). */
    public void dismiss(int event) {
        parent.removeView(view);
        if (shown == this) {
            shown = null;
        }
    }
}

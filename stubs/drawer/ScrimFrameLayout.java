// Stands in for Material's ScrimInsetsFrameLayout: a frame painting its scrim over the top and bottom window insets.
package drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScrimFrameLayout extends FrameLayout {
    public Rect insetsRect;
    public Drawable scrimDrawable;

    public ScrimFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Only top and bottom bands; Material's ScrimInsetsFrameLayout also paints the left and
        // right insets.
        if (insetsRect != null && scrimDrawable != null) {
            scrimDrawable.setBounds(0, 0, getWidth(), insetsRect.top);
            scrimDrawable.draw(canvas);
            scrimDrawable.setBounds(0, getHeight() - insetsRect.bottom, getWidth(), getHeight());
            scrimDrawable.draw(canvas);
        }
    }
}

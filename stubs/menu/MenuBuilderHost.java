// Stands in for AppCompat's CascadingMenuPopup: the showing menus of a cascade and the handler of its delayed hovers.
package menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class MenuBuilderHost {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<MenuEntry> showingMenus = new ArrayList<>();
}

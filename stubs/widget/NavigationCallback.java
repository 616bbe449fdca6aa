// Stands in for AppCompat's MenuItemHoverListener: hover entering and leaving a menu's items.
package widget;

import android.view.MenuItem;

import menu.MenuItemImpl;
import menu.MenuSelection;

public interface NavigationCallback {
    void postDelayedSelect(MenuItemImpl menu, MenuSelection selection);

    void removePendingCallbacks(MenuItemImpl menu, MenuItem item);
}

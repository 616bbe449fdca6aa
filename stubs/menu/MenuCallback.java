// Stands in for AppCompat's MenuBuilder.Callback: told of a menu's mode change and of an item chosen in it.
package menu;

import android.view.MenuItem;

public interface MenuCallback {
    void onItemPrepared(MenuItemImpl menu);

    boolean onNavigationItemSelected(MenuItemImpl menu, MenuItem item);
}

// Stands in for AppCompat's MenuBuilder: a menu over a framework Menu that hands chosen items to its callback.
package menu;

import android.view.Menu;
import android.view.MenuItem;

public class MenuItemImpl {
    public final Menu menu;
    public MenuCallback callback;
    public MenuPresenterCallback presenter;

    public MenuItemImpl(Menu menu) {
        this.menu = menu;
    }

    public MenuItemImpl getRootMenu() {
        return this;
    }

    public void close(boolean allMenusAreClosing) {
        menu.close();
        if (presenter != null) {
            presenter.onMenuModeChanged(this, allMenusAreClosing);
        }
    }

    // An enabled item goes to the callback; if the callback leaves it, its submenu (if any) opens
    // through the presenter.
    public boolean performItemAction(MenuItem item) {
        if (!item.isEnabled()) {
            return false;
        }
        if (callback != null && callback.onNavigationItemSelected(this, item)) {
            return true;
        }
        return item.hasSubMenu() && presenter != null && presenter.selectMenuItem(new SubMenuBuilder(this, item));
    }
}

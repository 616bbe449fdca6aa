// Stands in for AppCompat's SubMenuBuilder: the submenu of one item, whose root is its parent's root.
package menu;

import android.view.MenuItem;

public class SubMenuBuilder extends MenuItemImpl {
    public final MenuItemImpl parent;
    public final MenuSelection item;

    public SubMenuBuilder(MenuItemImpl parent, MenuItem item) {
        super(item.getSubMenu());
        this.parent = parent;
        this.item = new MenuSelection(item.getItemId());
    }

    @Override
    public MenuItemImpl getRootMenu() {
        return parent.getRootMenu();
    }
}

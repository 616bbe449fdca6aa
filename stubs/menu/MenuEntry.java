// Stands in for AppCompat's CascadingMenuPopup.CascadingMenuInfo: one showing menu of a cascade.
package menu;

public final class MenuEntry {
    public final MenuItemImpl menu;

    public MenuEntry(MenuItemImpl menu) {
        this.menu = menu;
    }
}

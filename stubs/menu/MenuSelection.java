// Stands in for AppCompat's MenuItemImpl as a hover target: the id of an item in a menu.
package menu;

public final class MenuSelection {
    public final int itemId;

    public MenuSelection(int itemId) {
        this.itemId = itemId;
    }
}

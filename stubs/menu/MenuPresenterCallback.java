// Stands in for AppCompat's MenuPresenter.Callback: told when a submenu opens and when a menu closes.
package menu;

public interface MenuPresenterCallback {
    boolean selectMenuItem(MenuItemImpl subMenu);

    void onMenuModeChanged(MenuItemImpl menu, boolean allMenusAreClosing);
}

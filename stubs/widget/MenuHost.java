// Stands in for AppCompat's BaseMenuPresenter: the root menu it shows, the open submenu's item id and its callback.
package widget;

import menu.MenuItemImpl;
import menu.MenuPresenterCallback;

public class MenuHost {
    public MenuItemImpl menu;
    public int openSubMenuId;
    public MenuPresenterCallback callback;
}

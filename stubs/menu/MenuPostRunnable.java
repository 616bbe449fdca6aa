// Stands in for AppCompat's delayed hover action: closes the next showing menu, then performs the hovered item if it has a submenu.
package menu;

import android.view.MenuItem;

import app.dispatch.CallbackDispatcher;

public final class MenuPostRunnable implements Runnable {
    private final MenuEntry next;
    private final MenuSelection selection;
    private final MenuItemImpl menu;

    public MenuPostRunnable(CallbackDispatcher dispatcher, MenuEntry next, MenuSelection selection, MenuItemImpl menu, int kind) {
        this.next = next;
        this.selection = selection;
        this.menu = menu;
    }

    @Override
    public void run() {
        if (next != null) {
            next.menu.close(false);
        }
        MenuItem item = menu.menu.findItem(selection.itemId);
        if (item != null && item.hasSubMenu()) {
            menu.performItemAction(item);
        }
    }
}

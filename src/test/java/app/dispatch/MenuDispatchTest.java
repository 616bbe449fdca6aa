/*
 * Checks CallbackDispatcher as a go-between for menus. It passes submenu opens and menu closes to
 * a MenuHost's callback, and it schedules hover-driven submenu opening on a MenuBuilderHost. The
 * recorder appends short strings to told, so each test checks which calls arrived and in what
 * order. Menus come from a real PopupMenu, so each MenuItemImpl wraps a working Menu.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import menu.MenuBuilderHost;
import menu.MenuEntry;
import menu.MenuItemImpl;
import menu.MenuPresenterCallback;
import menu.MenuSelection;
import menu.SubMenuBuilder;
import widget.MenuHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuDispatchTest {

    /**
     * Holds the calls in the order they arrive; each test gets a new instance, so the list starts
     * empty.
     */
    private final List<String> told = new ArrayList<>();

    private final MenuPresenterCallback recorder = new MenuPresenterCallback() {
        @Override
        public boolean selectMenuItem(MenuItemImpl subMenu) {
            // The cast fails for any MenuItemImpl that is not a SubMenuBuilder.
            told.add("open " + ((SubMenuBuilder) subMenu).item.itemId);
            return true;
        }

        @Override
        public void onMenuModeChanged(MenuItemImpl menu, boolean all) {
            // Records the size of the closed menu, so the root shows as "close 2" and the one-item
            // submenu as "close 1".
            told.add("close " + menu.menu.size() + " " + all);
        }
    };

    /** A root menu with items 1 and 2, item 2 holding a submenu of one item. */
    private static MenuItemImpl menu() {
        Menu menu = new PopupMenu(RuntimeEnvironment.getApplication(), new View(RuntimeEnvironment.getApplication())).getMenu();
        menu.add(0, 1, 0, "a");
        menu.addSubMenu(0, 2, 0, "b").add(0, 3, 0, "c");
        return new MenuItemImpl(menu);
    }

    @Test
    public void selectMenuItemRecordsTheOpenedSubmenuAndAsksTheCallback() {
        MenuHost host = new MenuHost();
        host.menu = menu();
        host.callback = recorder;
        CallbackDispatcher dispatcher = new CallbackDispatcher(0, host);
        // The root menu is not a submenu, so it is refused and the callback hears nothing.
        assertFalse(dispatcher.selectMenuItem(host.menu));
        assertTrue(dispatcher.selectMenuItem(new SubMenuBuilder(host.menu, host.menu.menu.findItem(2))));
        // The id of the opened submenu's item is stored on the host.
        assertEquals(2, host.openSubMenuId);
        assertEquals(List.of("open 2"), told);
    }

    @Test
    public void closingASubmenuClosesTheRootFirst() {
        MenuHost host = new MenuHost();
        host.callback = recorder;
        MenuItemImpl root = menu();
        root.presenter = recorder;
        new CallbackDispatcher(0, host).onMenuModeChanged(new SubMenuBuilder(root, root.menu.findItem(2)), true);
        // The root is closed first, with false, through its presenter; then the submenu is handed
        // on with the original true.
        assertEquals(List.of("close 2 false", "close 1 true"), told);
    }

    @Test
    public void hoverClosesTheNextMenuAndOpensTheSubmenuAfter200ms() {
        MenuBuilderHost host = new MenuBuilderHost();
        MenuItemImpl root = menu();
        root.presenter = recorder;
        MenuItemImpl next = new SubMenuBuilder(root, root.menu.findItem(2));
        next.presenter = recorder;
        host.showingMenus.add(new MenuEntry(root));
        host.showingMenus.add(new MenuEntry(next));
        CallbackDispatcher dispatcher = new CallbackDispatcher(0, host);

        // Schedules work on the main looper; nothing runs until a full 200 ms has passed.
        dispatcher.postDelayedSelect(root, new MenuSelection(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertTrue(told.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // At 200 ms the next showing menu (the one-item submenu) is closed without closing all,
        // and then the submenu for item 2 is opened.
        assertEquals(List.of("close 1 false", "open 2"), told);

        told.clear();
        dispatcher.postDelayedSelect(root, new MenuSelection(2));
        // Removing root's pending callbacks cancels the first post; the later post is for a menu
        // that is not in showingMenus, so a full second passes with no calls.
        dispatcher.removePendingCallbacks(root, null);
        dispatcher.postDelayedSelect(menu(), new MenuSelection(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(told.isEmpty());
    }
}

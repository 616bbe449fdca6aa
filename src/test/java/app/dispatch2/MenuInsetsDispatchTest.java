/*
 * Checks DispatchHandler acting for Android views: an ActionMenuView's menu callbacks, insets
 * handling for NavigationView and CoordinatorLayout, and a dismiss action on SwipeDismissBehavior.
 * Insets are built with only top and bottom system insets and wrapped as WindowInsetsWrapper,
 * which is the type the handler takes and returns.
 */
package app.dispatch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Insets;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.CallbackDispatcher;
import layout.ChildParams;
import menu.MenuCallback;
import menu.MenuItemImpl;
import viewsupport.WindowInsetsWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuInsetsDispatchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static WindowInsetsWrapper insets(int top, int bottom) {
        return WindowInsetsWrapper.wrap(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, top, 0, bottom)).build());
    }

    @Test
    public void actionMenuModeChangeGoesToItsCallbackAndItemsAreLeftUnhandled() {
        ActionMenuView view = new ActionMenuView(app, null);
        List<MenuItemImpl> changed = new ArrayList<>();
        view.menuBuilderCallback = new MenuCallback() {
            @Override
            public void onItemPrepared(MenuItemImpl menu) {
                changed.add(menu);
            }

            @Override
            public boolean onNavigationItemSelected(MenuItemImpl menu, MenuItem item) {
                return true;
            }
        };
        DispatchHandler handler = new DispatchHandler(0, view);
        // A mode change reaches the view's menuBuilderCallback even when the menu is null.
        handler.onItemPrepared(null);
        assertEquals(1, changed.size());
        // Selection answers false even though the callback would return true, and it stays false
        // once a click listener is set.
        assertFalse(handler.onNavigationItemSelected(null, null));
        view.onMenuItemClickListener = new CallbackDispatcher(0, new Toolbar(app, null));
        assertFalse(handler.onNavigationItemSelected(null, null));
    }

    @Test
    public void navigationViewPadsItsMenuByTheInsetsAndConsumesThem() {
        NavigationView nav = new NavigationView(app, Robolectric.buildAttributeSet().build());
        // The top inset goes into insetsRect and becomes the menu's top padding while there is no
        // header; the bottom inset becomes its bottom padding.
        WindowInsetsWrapper result = new DispatchHandler(0, nav).onApplyInsets(nav, insets(24, 48));
        assertEquals(24, nav.insetsRect.top);
        assertEquals(24, nav.presenter.menuView.getPaddingTop());
        assertEquals(48, nav.presenter.menuView.getPaddingBottom());
        assertTrue(nav.willNotDraw());
        // The returned insets are consumed, leaving a top of 0.
        assertEquals(0, result.getTop());

        nav.presenter.headerLayout.addView(new View(app));
        // Once the header holds a child, the menu gets no top padding.
        new DispatchHandler(0, nav).onApplyInsets(nav, insets(30, 48));
        assertEquals(0, nav.presenter.menuView.getPaddingTop());
    }

    @Test
    public void coordinatorKeepsNewInsetsAndDrawsUnderATopInset() {
        CoordinatorLayout layout = new CoordinatorLayout(app, null);
        WindowInsetsWrapper top = insets(24, 0);
        // The handler returns the insets it was given and stores that same object in lastInsets.
        assertSame(top, new DispatchHandler(3, layout).onApplyInsets(layout, top));
        assertSame(top, layout.lastInsets);
        assertTrue(layout.drawStatusBarBackground);
        assertFalse(layout.willNotDraw());
        // Equal insets in a new object leave lastInsets as it was, so only a change replaces it.
        new DispatchHandler(3, layout).onApplyInsets(layout, insets(24, 0));
        assertSame(top, layout.lastInsets);
        // A top inset of 0 turns the status bar background off and lets the layout skip drawing.
        new DispatchHandler(3, layout).onApplyInsets(layout, insets(0, 0));
        assertFalse(layout.drawStatusBarBackground);
        assertTrue(layout.willNotDraw());
    }

    @Test
    public void swipeDismissMovesTheViewOutAndTellsTheListener() {
        CoordinatorLayout layout = new CoordinatorLayout(app, null);
        View bar = new View(app);
        layout.addView(bar);
        SwipeDismissBehavior behavior = new SwipeDismissBehavior();
        new CallbackDispatcher(behavior);
        List<View> dismissed = new ArrayList<>();
        behavior.listener = dismissed::add;
        DispatchHandler action = new DispatchHandler(0, behavior);

        // Without the behavior set in the view's layout params, the action does nothing and
        // returns false.
        assertFalse(action.perform(bar));
        ((ChildParams) bar.getLayoutParams()).behavior = behavior;
        bar.layout(0, 0, 100, 20);
        // Once the behavior is attached, the view moves right by its own width to left 100, fades
        // to alpha 0 and is reported to the listener.
        assertTrue(action.perform(bar));
        assertEquals(100, bar.getLeft());
        assertEquals(0f, bar.getAlpha(), 0f);
        assertEquals(List.of(bar), dismissed);
    }
}

// Stands in for Material's NavigationView: a drawer panel that inflates its app:menu, lists the items with their action views and hands taps to its menu callback.
package com.google.android.material.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;

import app.dispatch.CallbackDispatcher;
import app.dispatch2.DispatchHandler;
import drawer.NavigationMenuController;
import drawer.ScrimFrameLayout;
import menu.MenuItemImpl;
import navigation.ActivityCallback;
import viewsupport.ViewHelper;

public class NavigationView extends ScrimFrameLayout {
    public final NavigationMenuController presenter;
    public ActivityCallback listener;
    private final MenuItemImpl menu;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        menu = new MenuItemImpl(new PopupMenu(context, this).getMenu());
        // Reads app:menu straight from attrs, so a null AttributeSet throws here, unlike Material.
        int menuRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "menu", 0);
        if (menuRes != 0) {
            new MenuInflater(context).inflate(menuRes, menu.menu);
        }
        menu.callback = new CallbackDispatcher(0, this);
        presenter = new NavigationMenuController(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.addView(presenter.headerLayout);
        list.addView(presenter.menuView);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        addView(scroll);
        ViewHelper.setInsetsListener(this, new DispatchHandler(0, this));
    }

    public void setNavigationItemSelectedListener(ActivityCallback listener) {
        this.listener = listener;
    }

    public Menu getMenu() {
        return menu.menu;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rows are built only on attach, so later menu changes stay unshown; Material rebuilds on
        // change.
        presenter.show(menu);
    }
}

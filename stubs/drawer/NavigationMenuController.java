// Stands in for Material's NavigationMenuPresenter: the header and the item rows of a NavigationView.
package drawer;

import android.content.Context;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import menu.MenuItemImpl;

public final class NavigationMenuController {
    public final LinearLayout headerLayout;
    public final LinearLayout menuView;
    public int topInset;
    public boolean behindStatusBar = true;

    public NavigationMenuController(Context context) {
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.VERTICAL);
    }

    // One row per visible item: its title and its action view, if any. Tapping a row performs the item.
    public void show(MenuItemImpl menu) {
        menuView.removeAllViews();
        int pad = (int) (16 * menuView.getResources().getDisplayMetrics().density);
        for (int k = 0; k < menu.menu.size(); k++) {
            MenuItem item = menu.menu.getItem(k);
            if (!item.isVisible()) {
                continue;
            }
            LinearLayout row = new LinearLayout(menuView.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(3 * pad);
            row.setPadding(pad, 0, pad, 0);
            // Only the title and action view; icons, checked state and submenus, which Material's
            // presenter shows, are left out.
            TextView title = new TextView(menuView.getContext());
            title.setText(item.getTitle());
            title.setEnabled(item.isEnabled());
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            View action = item.getActionView();
            if (action != null) {
                if (action.getParent() != null) {
                    ((ViewGroup) action.getParent()).removeView(action);
                }
                row.addView(action);
            }
            row.setOnClickListener(v -> menu.performItemAction(item));
            menuView.addView(row);
        }
    }
}

package app.callbacks;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ralranor.norsanix.view.Main;

public final class SearchEditorListener implements TextView.OnEditorActionListener {
    public final Main main;
    public final InputMethodManager inputMethodManager;

    public SearchEditorListener(final Main main, final InputMethodManager inputMethodManager) {
        this.main = main;
        this.inputMethodManager = inputMethodManager;
    }

    /**
     * Returning true consumes every editor action, whatever its id.
     */
    @Override
    public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        this.main.lupaButton.setVisibility(View.VISIBLE);
        this.main.lupaLayout.setVisibility(View.GONE);
        this.main.searchEdit.setText("");
        // The search field is already cleared; the keyboard is hidden only if the input method is
        // active.
        if (this.inputMethodManager.isActive()) {
            this.inputMethodManager.hideSoftInputFromWindow(this.main.searchEdit.getWindowToken(), 0);
        }
        return true;
    }
}

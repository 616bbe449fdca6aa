// Stands in for AndroidX's AccessibilityViewCommand: an accessibility action performed on a view.
package accessibility;

import android.view.View;

public interface ViewAction {
    /**
     * Takes only the view, whereas AndroidX's AccessibilityViewCommand is also passed command
     * arguments.
     */
    boolean perform(View view);
}

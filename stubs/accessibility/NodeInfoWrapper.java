// Stands in for AccessibilityNodeInfoCompat: wraps a platform node info.
package accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

public final class NodeInfoWrapper {
    private static final String BOOLEAN_PROPERTY_KEY = "androidx.view.accessibility.AccessibilityNodeInfoCompat.BOOLEAN_PROPERTY_KEY";
    public final AccessibilityNodeInfo info;

    public NodeInfoWrapper(AccessibilityNodeInfo info) {
        this.info = info;
    }

    public void setText(CharSequence text) {
        info.setText(text);
    }

    // Flags the platform lacks are kept as bits of an int in the node's extras.
    public void setBooleanProperty(int property, boolean value) {
        Bundle extras = info.getExtras();
        int bits = extras.getInt(BOOLEAN_PROPERTY_KEY, 0) & ~property;
        extras.putInt(BOOLEAN_PROPERTY_KEY, bits | (value ? property : 0));
    }
}

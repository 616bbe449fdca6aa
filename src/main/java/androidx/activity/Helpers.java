/*
 * Static string and field helpers, in a class that cannot be instantiated.
 */
package androidx.activity;

import android.widget.EditText;

/** Small helpers the screens share. */
public final class Helpers {

    private Helpers() {
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    /** Whether the field holds no text. */
    public static boolean isEmpty(EditText field) {
        // Only the length is checked, so a field holding spaces counts as not empty.
        return field.getText().length() == 0;
    }

    public static void ignore(Object value) {
    }
}

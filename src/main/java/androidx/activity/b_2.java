package androidx.activity;

import android.widget.EditText;

/** Small helpers the screens share. */
public final class b_2 {

    private b_2() {
    }

    public static String r(String a, String b) {
        return a + b;
    }

    /** Whether the field holds no text. */
    public static boolean o(EditText field) {
        return field.getText().length() == 0;
    }

    public static void n(Object value) {
    }
}

// Stands in for the fragment manager: its state-saved (p) and stopped (q) flags and its active fragments (f).
package androidx.fragment.app;

import java.util.ArrayList;

public final class l_2 {
    public boolean p;
    public boolean q;
    public final ArrayList<Object> f = new ArrayList<>();
}

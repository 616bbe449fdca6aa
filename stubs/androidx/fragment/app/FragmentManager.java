// Stands in for the fragment manager: its state-saved and stopped flags and its active fragments.
package androidx.fragment.app;

import java.util.ArrayList;

public final class FragmentManager {
    public boolean stateSaved;
    public boolean stopped;
    public final ArrayList<Object> activeFragments = new ArrayList<>();
}

// Stands in for the fragment host controller: the fragment manager it drives.
package androidx.fragment.app;

public final class FragmentController {
    public final FragmentManager fragmentManager = new FragmentManager();
}

// Stands in for the fragment host controller: the fragment manager it drives.
package androidx.fragment.app;

public final class g_2 {
    public final l_2 e = new l_2();
}

// Stands in for androidx.recyclerview LinearLayoutManager: RecyclerView (the stand-in) lays items out vertically itself.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager {
    public LinearLayoutManager(Context context) {
    }
}

// Stands in for TypefaceCompat: the typeface impl, its LruCache and the cache key.
package fonts;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.LruCache;

import app.dispatch.CallbackDispatcher;

public final class FontCompat {
    public static final CallbackDispatcher impl = new CallbackDispatcher(6);
    public static final LruCache<String, Typeface> cache = new LruCache<>(16);

    public static String createCacheKey(Resources resources, int id, int style) {
        return resources.getResourcePackageName(id) + "-" + id + "-" + style;
    }
}

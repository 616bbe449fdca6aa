/*
 * Reads integer counts by key, with a variant that also takes a boolean flag.
 */
package app.stats;

import android.content.Context;

public interface ValueReader {

    int readCount(Context context, String key);

    int readCountFlagged(Context context, String key, boolean flagValue);
}

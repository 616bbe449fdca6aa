/*
 * Turns a result string into CounterResult counts, reading stored values through a ValueReader.
 */
package app.stats;

import android.content.Context;

public interface CounterSource {

    CounterResult openCounters(Context c, String result, ValueReader reader);
}

/*
 * Holds three counts, all starting at zero, for added, updated and removed items.
 */
package app.stats;

/**
 * Wrapper for return CounterSource solution
 */

public final class CounterResult {

    public int added;
    public int updated;
    public int removed;

    public CounterResult() {
        added = 0;
        updated = 0;
        removed = 0;
    }
}

// Stands in for the transport scheduler's per-priority ConfigValue.
package scheduling;

import java.util.Set;

public final class ScheduleValue {
    public final long delta;
    public final long maxAllowedDelay;
    public final Set flags;

    public ScheduleValue(long delta, long maxAllowedDelay, Set flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }
}

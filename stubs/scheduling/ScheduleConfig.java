// Stands in for the transport SchedulerConfig: the clock and the values per priority.
package scheduling;

import java.util.Map;

import time.TimeSource;

public final class ScheduleConfig {
    public final TimeSource clock;
    public final Map values;

    public ScheduleConfig(TimeSource clock, Map values) {
        this.clock = clock;
        this.values = values;
    }
}

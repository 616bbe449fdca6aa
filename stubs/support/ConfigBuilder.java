// Stands in for the transport scheduler's ConfigValue builder.
package support;

import java.util.Set;

import scheduling.ScheduleValue;

public final class ConfigBuilder {
    public Long delta;
    public Long maxAllowedDelay;
    public Set flags;

    public ConfigBuilder(int kind) {
    }

    public ScheduleValue build() {
        if (delta == null || maxAllowedDelay == null || flags == null) {
            throw new IllegalStateException("Missing required properties: delta, maxAllowedDelay or flags");
        }
        return new ScheduleValue(delta, maxAllowedDelay, flags);
    }
}

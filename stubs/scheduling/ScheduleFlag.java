// Stands in for the transport scheduler's job flags.
package scheduling;

public enum ScheduleFlag {
    DEVICE_IDLE
}

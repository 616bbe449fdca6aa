// Stands in for Tasks.forResult: a task already completed with a value.
package taskutil;

import tasks.PendingTask;

public final class TaskResults {
    public static PendingTask forValue(Object value) {
        return new PendingTask(value);
    }
}

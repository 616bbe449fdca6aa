// Stands in for the tasks SuccessContinuation: maps a result to the next task.
package tasks;

public interface SuccessStep {
    PendingTask onSuccess(Object result);
}

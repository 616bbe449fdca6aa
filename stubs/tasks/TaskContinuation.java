// Stands in for the tasks Continuation: run on a completed task.
package tasks;

public interface TaskContinuation {
    Object onComplete(PendingTask task);
}

// Stands in for a Task that is already complete: it holds its result.
package tasks;

public final class PendingTask {
    public final Object result;

    public PendingTask(Object result) {
        this.result = result;
    }
}

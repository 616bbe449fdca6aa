// Stands in for the tasks OnCanceledListener: told the task is done without a result.
package tasks;

public interface DoneListener {
    void signalDone();
}

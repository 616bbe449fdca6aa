// Stands in for the background work controller: queued work runs when dispatched on its task executor.
package work;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import executors.TaskExecutor;

public final class WorkController {
    public final Object taskExecutor;
    private final Queue<Runnable> pending = new ConcurrentLinkedQueue<>();

    public WorkController(TaskExecutor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    public void enqueue(Runnable work) {
        pending.add(work);
    }

    public void runPending() {
        Runnable work;
        while ((work = pending.poll()) != null) {
            work.run();
        }
    }
}

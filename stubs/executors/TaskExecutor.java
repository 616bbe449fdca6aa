// Stands in for the background work task executor: tasks run one at a time, in order, off the caller's thread.
package executors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class TaskExecutor {
    private final ExecutorService thread = Executors.newSingleThreadExecutor();

    public Future<?> submit(Runnable task) {
        return thread.submit(task);
    }
}

// Stands in for the analytics component base: owned by a service, used only once initialised and on its worker thread.
package analytics;

public class AnalyticsComponent {

    public final AnalyticsService service;
    private volatile boolean initialized;

    public AnalyticsComponent(AnalyticsService service) {
        this.service = service;
    }

    public final void initialize() {
        initialized = true;
    }

    public final void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final void checkOnWorkerThread() {
        if (Thread.currentThread() != service.workerThread) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}

// Stands in for the background work dispatch runnable: kind 4 runs the controller's pending work.
package runnables;

import work.WorkController;

public final class DispatchTask implements Runnable {
    private final int kind;
    private final Object target;

    public DispatchTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind != 4) {
            throw new IllegalStateException("Unknown dispatch kind " + kind);
        }
        ((WorkController) target).runPending();
    }
}

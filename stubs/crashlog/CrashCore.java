// Stands in for the crash reporter's core: its start time and controller.
package crashlog;

public final class CrashCore {
    public final long startTime = System.currentTimeMillis();
    public final CrashController controller;

    public CrashCore(CrashController controller) {
        this.controller = controller;
    }
}

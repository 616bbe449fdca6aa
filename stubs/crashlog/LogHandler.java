// Stands in for the crash reporter's analytics breadcrumb receiver: the core it logs into.
package crashlog;

public final class LogHandler {
    public final CrashCore core;

    public LogHandler(CrashCore core) {
        this.core = core;
    }
}

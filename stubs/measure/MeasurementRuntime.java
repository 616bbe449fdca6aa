// Stands in for the measurement runtime: owns the log, which is usable once the runtime has started.
package measure;

public final class MeasurementRuntime {

    public final MeasurementLog log = new MeasurementLog();

    public void start() {
        log.active = true;
    }

    public static void checkActive(MeasurementLog log) {
        if (log == null) {
            throw new IllegalStateException("Component not created");
        }
        if (!log.active) {
            throw new IllegalStateException("Component not initialized");
        }
    }
}

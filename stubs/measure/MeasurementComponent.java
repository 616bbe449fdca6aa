// Stands in for a measurement component bound to its runtime.
package measure;

public final class MeasurementComponent {

    public final MeasurementRuntime runtime;

    public MeasurementComponent(MeasurementRuntime runtime) {
        this.runtime = runtime;
    }
}

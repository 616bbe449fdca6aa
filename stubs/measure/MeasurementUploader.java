// Stands in for the measurement uploader: counts failed uploads in a row and logs each answer.
package measure;

import java.util.Map;

public final class MeasurementUploader {

    private final MeasurementRuntime runtime;
    public volatile int failures;

    public MeasurementUploader(MeasurementRuntime runtime) {
        this.runtime = runtime;
    }

    public void handleNetworkResponse(String source, int status, Throwable error, byte[] body, Map headers) {
        MeasurementLog log = runtime.log;
        MeasurementRuntime.checkActive(log);
        if (error == null && status >= 200 && status < 300) {
            failures = 0;
            log.verbose.logWithTwoArgs(source, body == null ? 0 : body.length, "Upload succeeded. source, bytes");
        } else {
            failures++;
            log.warn.logWithThreeArgs("Upload failed. source, status, error", source, status, error);
        }
    }
}

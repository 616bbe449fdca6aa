// Stands in for the analytics logger: its verbose writer goes to the system log.
package analytics;

import android.util.Log;

import measure.LogWriter;

public final class AnalyticsLogger extends AnalyticsComponent {

    public final LogWriter verbose = new LogWriter("FA", Log.VERBOSE, null);

    public AnalyticsLogger(AnalyticsService service) {
        super(service);
    }
}

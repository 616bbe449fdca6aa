// Stands in for the measurement log: a writer per level, monitored lines kept.
package measure;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class MeasurementLog {

    private static final String TAG = "FA";

    public final List<String> monitored = new ArrayList<>();
    public final LogWriter verbose = new LogWriter(TAG, Log.VERBOSE, null);
    public final LogWriter debug = new LogWriter(TAG, Log.DEBUG, null);
    public final LogWriter info = new LogWriter(TAG, Log.INFO, null);
    public final LogWriter warn = new LogWriter(TAG, Log.WARN, null);
    public final LogWriter warnMonitored = new LogWriter(TAG, Log.WARN, monitored);
    public final LogWriter warnNotMonitored = new LogWriter(TAG, Log.WARN, null);
    public final LogWriter error = new LogWriter(TAG, Log.ERROR, null);
    public final LogWriter errorMonitored = new LogWriter(TAG, Log.ERROR, monitored);
    public final LogWriter errorNotMonitored = new LogWriter(TAG, Log.ERROR, null);
    volatile boolean active;
}

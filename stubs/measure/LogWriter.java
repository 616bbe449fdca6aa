// Stands in for a measurement log writer of one level: formats a message with its arguments and logs it.
package measure;

import android.util.Log;

import java.util.List;

public final class LogWriter {

    private final String tag;
    private final int priority;
    private final List<String> monitored;

    /** Lines of a writer given a monitored list are also kept there. */
    public LogWriter(String tag, int priority, List<String> monitored) {
        this.tag = tag;
        this.priority = priority;
        this.monitored = monitored;
    }

    public void log(String message) {
        write(message);
    }

    public void logValue(Object value, String message) {
        write(message, value);
    }

    public void logWithArg(Object arg, String message) {
        write(message, arg);
    }

    public void logWithTwoArgs(Object arg1, Object arg2, String message) {
        write(message, arg1, arg2);
    }

    public void logWithThreeArgs(String message, Object arg1, Object arg2, Object arg3) {
        write(message, arg1, arg2, arg3);
    }

    private void write(String message, Object... args) {
        StringBuilder line = new StringBuilder(message == null ? "" : message);
        String separator = ": ";
        for (Object arg : args) {
            line.append(separator).append(arg);
            separator = ", ";
        }
        Log.println(priority, tag, line.toString());
        if (monitored != null) {
            synchronized (monitored) {
                monitored.add(line.toString());
            }
        }
    }
}

// Stands in for the crash reporter's controller: a worker thread that appends to its log file.
package crashlog;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CrashController {
    public final ExecutorService worker = Executors.newSingleThreadExecutor();
    public final File logFile;

    public CrashController(File logFile) {
        this.logFile = logFile;
    }

    // One line per entry: the time since start, a space, the message with line breaks flattened.
    public void writeToLog(long timestamp, String message) {
        // Appends without a size cap; Crashlytics keeps its log in a size-bounded store.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8)) {
            writer.write(timestamp + " " + message.replace('\n', ' ') + "\n");
        } catch (IOException e) {
            Log.w("FirebaseCrashlytics", "Could not write log entry", e);
        }
    }
}

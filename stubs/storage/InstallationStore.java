// Stands in for the installations file store and its cross-process file lock, both in the app's files dir.
package storage;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import entries.IdStatus;
import entries.InstallationEntry;

public final class InstallationStore {
    private final File file;
    private final FileChannel channel;
    private final FileLock lock;

    private InstallationStore(File file, FileChannel channel, FileLock lock) {
        this.file = file;
        this.channel = channel;
        this.lock = lock;
    }

    public InstallationStore(Context context) {
        this(new File(context.getFilesDir(), "PersistedInstallation.json"), null, null);
    }

    // Returns null when the lock file cannot be opened or locked.
    public static InstallationStore acquire(Context context) {
        FileChannel channel = null;
        try {
            channel = new RandomAccessFile(new File(context.getFilesDir(), "generatefid.lock"), "rw").getChannel();
            return new InstallationStore(null, channel, channel.lock());
        } catch (IOException | Error e) {
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e);
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ignored) {
                    // already failing
                }
            }
            return null;
        }
    }

    public void release() {
        try {
            lock.release();
            channel.close();
        } catch (IOException e) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e);
        }
    }

    // A missing or unreadable file reads as an entry whose id is not generated yet.
    public InstallationEntry read() {
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            return new InstallationEntry(json.optString("Fid", null), IdStatus.valueOf(json.getString("Status")));
        } catch (IOException | JSONException | IllegalArgumentException e) {
            return new InstallationEntry(null, IdStatus.NOT_GENERATED);
        }
    }

    // Written to a temp file first and renamed over the store, so a reader never sees half an entry.
    public void write(InstallationEntry entry) {
        File temp = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            JSONObject json = new JSONObject();
            json.put("Fid", entry.id);
            json.put("Status", entry.status.name());
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("unable to persist the installation entry", e);
        }
        if (!temp.renameTo(file)) {
            throw new IllegalStateException("unable to persist the installation entry");
        }
    }
}

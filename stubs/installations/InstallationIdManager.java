// Stands in for the installations module: makes the installation id, stores it and tells listeners.
package installations;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import common.AppInstance;
import entries.InstallationEntry;
import storage.InstallationStore;

public final class InstallationIdManager {
    public static final Object lock = new Object();
    public final AppInstance app;
    public final InstallationStore store;
    public final Executor executor;
    public final List<Consumer<InstallationEntry>> listeners = new CopyOnWriteArrayList<>();

    public InstallationIdManager(AppInstance app, Executor executor) {
        this.app = app;
        this.store = new InstallationStore(app.context);
        this.executor = executor;
    }

    // 22 url-safe characters from a random UUID, the first four bits set to 0111.
    public String obtainId(InstallationEntry entry) {
        UUID uuid = UUID.randomUUID();
        byte[] bytes = ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
        bytes[0] = (byte) (0x70 | (bytes[0] & 0x0f));
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public void notifyListeners(InstallationEntry entry) {
        for (Consumer<InstallationEntry> listener : listeners) {
            listener.accept(entry);
        }
    }
}

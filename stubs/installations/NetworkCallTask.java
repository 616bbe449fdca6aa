// Stands in for the installations registration call: an UNREGISTERED stored id becomes REGISTERED.
package installations;

import builders.EntryBuilder;
import entries.IdStatus;
import entries.InstallationEntry;
import storage.InstallationStore;

public final class NetworkCallTask implements Runnable {
    private final InstallationIdManager manager;

    public NetworkCallTask(InstallationIdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        InstallationEntry entry;
        synchronized (InstallationIdManager.lock) {
            InstallationStore fileLock = InstallationStore.acquire(manager.app.context);
            try {
                entry = manager.store.read();
                if (entry.status != IdStatus.UNREGISTERED) {
                    return;
                }
                // No server call; Firebase Installations registers over the network and stores the
                // returned id and tokens.
                entry = new EntryBuilder(entry).setStatus(IdStatus.REGISTERED).build();
                manager.store.write(entry);
            } finally {
                if (fileLock != null) {
                    fileLock.release();
                }
            }
        }
        manager.notifyListeners(entry);
    }
}

// Stands in for the installations persisted entry: the id and its status.
package entries;

public final class InstallationEntry {
    public final String id;
    public final IdStatus status;

    public InstallationEntry(String id, IdStatus status) {
        this.id = id;
        this.status = status;
    }
}

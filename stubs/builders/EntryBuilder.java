// Stands in for the installations entry builder: a copy of an entry with fields changed.
package builders;

import entries.IdStatus;
import entries.InstallationEntry;

public final class EntryBuilder {
    public String id;
    private IdStatus status;

    public EntryBuilder(InstallationEntry entry) {
        this.id = entry.id;
        this.status = entry.status;
    }

    public EntryBuilder setStatus(IdStatus status) {
        this.status = status;
        return this;
    }

    public InstallationEntry build() {
        return new InstallationEntry(id, status);
    }
}

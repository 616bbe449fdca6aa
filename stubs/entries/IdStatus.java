// Stands in for the installations registration status.
package entries;

public enum IdStatus {
    ATTEMPT_MIGRATION,
    NOT_GENERATED,
    UNREGISTERED,
    REGISTERED
}

// Stands in for the GMS client's connection-failed listener.
package analytics;

import connection.ConnectionStatus;

public interface ConnectionFailedListener {
    void onConnectionFailed(ConnectionStatus status);
}

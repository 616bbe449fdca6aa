// Stands in for the GMS ConnectionResult: the connection's error code (0 is success).
package connection;

public final class ConnectionStatus {
    public final int errorCode;

    public ConnectionStatus(int errorCode) {
        this.errorCode = errorCode;
    }
}

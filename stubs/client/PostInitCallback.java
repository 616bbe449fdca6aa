// Stands in for the GMS client's post-init step: a failed status goes to the connection-failed listener.
package client;

import android.os.Bundle;
import android.os.IBinder;

import connection.ConnectionStatus;

public final class PostInitCallback {
    private final ServiceClient client;
    private final int statusCode;

    public PostInitCallback(ServiceClient client, int statusCode, IBinder service, Bundle resolution) {
        this.client = client;
        this.statusCode = statusCode;
    }

    public void deliver() {
        if (statusCode != 0 && client.connectionFailedListener != null) {
            client.connectionFailedListener.onConnectionFailed(new ConnectionStatus(statusCode));
        }
    }
}

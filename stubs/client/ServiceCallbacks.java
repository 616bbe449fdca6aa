// Stands in for the GMS client's callbacks given to the broker, tied to the connection they belong to.
package client;

public final class ServiceCallbacks {
    public final ServiceClient client;
    public final int disconnectCount;

    public ServiceCallbacks(ServiceClient client, int disconnectCount) {
        this.client = client;
        this.disconnectCount = disconnectCount;
    }
}

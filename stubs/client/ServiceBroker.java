// Stands in for the GMS service broker that binds a client to its service.
package client;

import android.os.RemoteException;

public interface ServiceBroker {
    void getService(ServiceCallbacks callbacks, ServiceRequest request) throws RemoteException;
}

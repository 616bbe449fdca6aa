// Stands in for the AIDL interface that RemoteServiceProxy implements.
package app.ipc;

import android.os.IInterface;

public interface RemService extends IInterface {
}

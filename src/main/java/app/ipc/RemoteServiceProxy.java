/*
 * Client-side Binder proxy that wraps a remote IBinder and sends parcels to it, waiting for the
 * reply.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteServiceProxy implements RemService, IInterface {

    public final IBinder remote;

    public RemoteServiceProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    /**
     * Flags 0 make this a two-way call, and readException rethrows any exception the remote side
     * wrote. The caller must recycle the returned reply. obj is always recycled here, so callers
     * must not reuse it.
     */
    public final Parcel transactParcel(Parcel obj, int msg) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            remote.transact(msg, obj, parcel, 0);
            parcel.readException();
            return parcel;
        } catch (RuntimeException e) {
            parcel.recycle();
            throw e;
        } finally {
            obj.recycle();
        }
    }
}

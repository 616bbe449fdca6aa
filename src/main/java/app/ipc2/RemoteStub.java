/*
 * Server-side base for a Binder object. The constructor registers the object under a descriptor so
 * a same-process lookup returns it directly. onTransact checks the caller's interface token, then
 * passes the call to onCustomTransact, which subclasses override to read arguments and write
 * replies.
 */
package app.ipc2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteStub extends Binder implements IInterface {
   public RemoteStub(String descriptor) {
      this.attachInterface(this, descriptor);
   }

   @Override
   public final IBinder asBinder() {
      return this;
   }

   /**
    * Default answer false tells Binder the code was not handled.
    */
   public boolean onCustomTransact(int code, Parcel data, Parcel reply) {
      return false;
   }

   @Override
   public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Codes up to LAST_CALL_TRANSACTION are checked against the interface; higher ones go to the base class first.
      if (code <= IBinder.LAST_CALL_TRANSACTION) {
         data.enforceInterface(this.getInterfaceDescriptor());
      } else if (super.onTransact(code, data, reply, flags)) {
         return true;
      }

      return this.onCustomTransact(code, data, reply);
   }
}

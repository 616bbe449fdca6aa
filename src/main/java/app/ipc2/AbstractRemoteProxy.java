/*
 * Client-side base for Binder calls: a subclass wraps a remote IBinder, gets a request from
 * newRequestParcel, writes its arguments, then passes the parcel to one of the transact methods
 * with a call code. Every transact method consumes the request parcel and recycles it on every
 * path. transact and transactUnchecked hand the reply back for the caller to read and recycle,
 * while transactVoid recycles the reply itself. Exceptions that the remote side writes into the
 * reply surface through readException.
 */
package app.ipc2;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AbstractRemoteProxy implements IInterface {
   public final int version;
   public final IBinder binder;
   public final String descriptor;

   public AbstractRemoteProxy(IBinder binder, String descriptor, int version) {
      this.version = version;
      this.binder = binder;
      this.descriptor = descriptor;
   }

   @Override
   public final IBinder asBinder() {
      return this.binder;
   }

   public final Parcel newRequestParcel() {
      int currentVersion = this.version;
      String interfaceDescriptor = this.descriptor;
      // Every version value, unknown ones included through default, yields a freshly obtained
      // parcel whose header is the interface token, which a receiver such as RemoteStub checks
      // with enforceInterface.
      switch (currentVersion) {
         case 0:
         default:
            Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken(interfaceDescriptor);
            return parcel;
         case 1:
            Parcel request = Parcel.obtain();
            request.writeInterfaceToken(interfaceDescriptor);
            return request;
      }
   }

   public final Parcel transact(Parcel data, int code) throws RemoteException {
      Parcel reply = Parcel.obtain();

      try {
         // Flags 0 makes this a synchronous call that blocks until the remote side has filled the
         // reply.
         this.binder.transact(code, data, reply, 0);
         // If the remote side wrote an exception into the reply header, it is rethrown here;
         // otherwise reading moves past the header to the result data.
         reply.readException();
      } catch (RuntimeException e) {
         reply.recycle();
         throw e;
      } finally {
         // The request is recycled on every path, so callers must not touch it after this call.
         data.recycle();
      }

      return reply;
   }

   /**
    * Same flow as transact, but any Throwable, RemoteException included, is rethrown without being
    * declared.
    */
   public final Parcel transactUnchecked(Parcel data, int code) {
      try {
         Parcel reply = Parcel.obtain();

         Parcel result;
         try {
            this.binder.transact(code, data, reply, 0);
            reply.readException();
         } catch (RuntimeException e) {
            reply.recycle();
            throw e;
         } finally {
            data.recycle();
         }

         result = reply;
         return result;
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   /**
    * For calls with no result: the reply is read only for a possible exception and then recycled
    * along with the request.
    */
   public final void transactVoid(Parcel data, int code) {
      try {
         Parcel reply = Parcel.obtain();

         try {
            this.binder.transact(code, data, reply, 0);
            reply.readException();
         } finally {
            data.recycle();
            reply.recycle();
         }

      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   // Rethrows any exception, checked ones included, without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // The cast to T is erased and never checked at run time, so the original exception
      // propagates unchanged; the RuntimeException return type lets callers write throw
      // rethrowUnchecked(...) so the compiler sees the path end.
      throw (T) thrown;
   }
}

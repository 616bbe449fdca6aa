/*
 * Checks binder proxies against a RemoteStub in the same process. A request parcel that starts
 * with an interface token goes through transact, the stub checks the token and answers, and the
 * proxy reads the reply or rethrows the exception written in it. It also checks that LooperHandler
 * passes each delivered message to its callback.
 */
package app.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import app.ipc2.LooperHandler;
import app.ipc2.RemoteStub;
import norsanix.dynamic.ObjectWrapperBinder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderIpcTest {
    /**
     * ObjectWrapperBinder writes this as the request token, so a stub built with it accepts the
     * request.
     */
    private static final String WRAPPER = "com.google.android.gms.dynamic.IObjectWrapper";

    // Code 1 doubles an int; code 2 answers with an exception.
    static RemoteStub doubler(String descriptor) {
        return new RemoteStub(descriptor) {
            @Override
            public boolean onCustomTransact(int code, Parcel data, Parcel reply) {
                if (code == 2) {
                    reply.writeException(new IllegalStateException("refused"));
                    return true;
                }
                // Any code other than 2 reads one int and replies with twice that value, after a
                // header that says no exception.
                int value = data.readInt();
                reply.writeNoException();
                reply.writeInt(value * 2);
                return true;
            }
        };
    }

    @Test
    public void remoteServiceProxyRoundTrip() throws Exception {
        RemoteServiceProxy proxy = new RemoteServiceProxy(doubler("svc"));
        Parcel data = Parcel.obtain();
        // The token is written by hand here and must match the stub's descriptor.
        data.writeInterfaceToken("svc");
        data.writeInt(21);
        Parcel reply = proxy.transactParcel(data, 1);
        assertEquals(42, reply.readInt());
        reply.recycle();
    }

    @Test
    public void abstractRemoteProxyTransactVariants() throws Exception {
        ObjectWrapperBinder proxy = new ObjectWrapperBinder(doubler(WRAPPER));
        // newRequestParcel puts the wrapper's token at the start, before the payload.
        Parcel data = proxy.newRequestParcel();
        data.writeInt(5);
        assertEquals(10, proxy.transact(data, 1).readInt());
        data = proxy.newRequestParcel();
        data.writeInt(6);
        assertEquals(12, proxy.transactUnchecked(data, 1).readInt());
        try {
            // The proxy rethrows the exception from the reply, keeping its message.
            proxy.transactVoid(proxy.newRequestParcel(), 2);
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("refused", expected.getMessage());
        }
    }

    @Test
    public void stubRejectsAnotherInterface() throws Exception {
        ObjectWrapperBinder proxy = new ObjectWrapperBinder(doubler("other"));
        try {
            // The stub was made for another descriptor, so the token check fails with a
            // SecurityException.
            proxy.transact(proxy.newRequestParcel(), 1);
            fail();
        } catch (SecurityException expected) {
        }
    }

    @Test
    public void looperHandlerHandsMessagesToItsCallback() {
        List<Integer> handled = new ArrayList<>();
        LooperHandler handler = new LooperHandler(Looper.getMainLooper(), (Message msg) -> handled.add(msg.what));
        handler.sendEmptyMessage(7);
        // Idling the main looper delivers the queued message.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, (int) handled.get(0));
    }
}

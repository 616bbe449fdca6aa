/*
 * Remote proxy for the object-wrapper interface, built from a binder and that interface's
 * descriptor.
 */
package norsanix.dynamic;

import android.os.IBinder;

import app.ipc2.AbstractRemoteProxy;

public final class ObjectWrapperBinder extends AbstractRemoteProxy implements ObjectWrapper {
    public ObjectWrapperBinder(IBinder binder) {
        super(binder, "com.google.android.gms.dynamic.IObjectWrapper", 0);
    }
}

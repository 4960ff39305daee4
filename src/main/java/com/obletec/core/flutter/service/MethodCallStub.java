/*
 * Reads Binder transaction 1 as three strings, in order: channel name, method and arguments. It
 * passes them to invoke, then writes a no-exception header followed by the answer string.
 * enforceInterface requires the caller to write the interface token first. Interface queries get
 * the descriptor back, and other codes go to Binder.
 */
package com.obletec.core.flutter.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MethodCallStub extends Binder implements IInterface {
    public MethodCallStub() {
        this.attachInterface(this, "com.obletec.core.flutter.service.IMethodCallService");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch(code) {
            case 1:
                data.enforceInterface("com.obletec.core.flutter.service.IMethodCallService");
                String channelName = data.readString();
                String method = data.readString();
                String arguments = data.readString();
                // The cast means the concrete object must be a MethodCallImpl; any other subclass
                // would throw ClassCastException here.
                String answer = ((MethodCallImpl) this).invoke(channelName, method, arguments);
                reply.writeNoException();
                reply.writeString(answer);
                return true;
            case INTERFACE_TRANSACTION:
                reply.writeString("com.obletec.core.flutter.service.IMethodCallService");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}

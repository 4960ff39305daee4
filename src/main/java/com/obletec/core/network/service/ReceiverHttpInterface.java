/*
 * Defines a one-call Binder interface for handing a named file descriptor to another process, with
 * the server stub and client proxy nested inside. asInterface returns the stub itself when the
 * binder lives in the caller's process, and wraps it in a proxy otherwise. The proxy writes the
 * interface token, the file name, a 1 or 0 presence flag and then the descriptor, and sends
 * transaction 1. The stub reads these fields back in the same order.
 */
package com.obletec.core.network.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public interface ReceiverHttpInterface extends IInterface {
    void deliverFile(String fileName, ParcelFileDescriptor file) throws RemoteException;

    abstract class ReceiverHttpInterfaceStub extends Binder implements ReceiverHttpInterface {

        public static final int DEFAULT_CODE = 0 ;

        public ReceiverHttpInterfaceStub() {
            this.attachInterface(this, "com.obletec.core.network.service.IReceiverHttpInterface");
        }

        // Returns the local stub when in-process, otherwise a proxy to the remote binder
        public static ReceiverHttpInterface asInterface(IBinder binder) {
            // A null binder gives null, so callers must check the result before calling
            // deliverFile.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.obletec.core.network.service.IReceiverHttpInterface");
            // queryLocalInterface finds an object only when attachInterface registered it in this
            // process under the same descriptor, as the stub's constructor does.
            if (local != null && local instanceof ReceiverHttpInterface) {
                return (ReceiverHttpInterface) local;
            }
            return new ReceiverHttpInterfaceProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    // enforceInterface throws SecurityException when the caller's token does not
                    // match this descriptor, so no fields are read from a mismatched writer.
                    data.enforceInterface("com.obletec.core.network.service.IReceiverHttpInterface");
                    data.readString();
                    // The flag written by the proxy says whether a descriptor follows; checking it
                    // keeps reading in step with deliverFile's layout.
                    if (0 != data.readInt()) {
                        ParcelFileDescriptor file = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    }

                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.obletec.core.network.service.IReceiverHttpInterface");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class ReceiverHttpInterfaceProxy implements ReceiverHttpInterface {
            private IBinder remote;

            ReceiverHttpInterfaceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void deliverFile(String fileName, ParcelFileDescriptor file) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.obletec.core.network.service.IReceiverHttpInterface");
                    data.writeString(fileName);
                    if (file != null) {
                        data.writeInt(1);
                        file.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(1, data, reply, 0);
                    // readException rethrows an exception the remote side wrote into the reply,
                    // and otherwise consumes the no-exception header.
                    reply.readException();
                } finally {
                    // Both parcels come from Parcel's pool, so they are recycled even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}

/*
 * Receives fetch requests over Binder for RemoteHttpService. It replies at once with a generated
 * file name while the work runs later on the service's dispatcher. Transaction 1 reads a URL and a
 * JSON header string, queues a RemoteHttpFetchTask under the new name, and returns that name so
 * the caller can match a later deliverFile. Transaction 2 reads the same fields plus an optional
 * descriptor, and also replies with a name.
 */
package com.obletec.core.network.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import okhttp3.Request;

public abstract class RemoteHttpInterfaceStub extends Binder implements IInterface {
    public RemoteHttpInterfaceStub() {
        this.attachInterface(this, "com.obletec.core.network.service.IRemoteHttpInterface");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch(code) {
            case 1: {
                data.enforceInterface("com.obletec.core.network.service.IRemoteHttpInterface");
                String url = data.readString();
                String headers = data.readString();
                // The cast succeeds only when this stub is a RemoteHttpBinder, which supplies the
                // service reference through outer.
                RemoteHttpService.RemoteHttpBinder binder = (RemoteHttpService.RemoteHttpBinder) this;
                // The name is remote_http_ followed by the current time in milliseconds, so two
                // requests in the same millisecond get the same name.
                String fileName = "remote_http_" + System.currentTimeMillis();
                binder.outer.executor.execute(new RemoteHttpFetchTask(binder, url, headers, fileName));
                // The reply is written before the fetch runs, so the name is the only result this
                // transaction returns.
                reply.writeNoException();
                reply.writeString(fileName);
                return true;
            }
            case 2: {
                data.enforceInterface("com.obletec.core.network.service.IRemoteHttpInterface");
                String url = data.readString();
                String headers = data.readString();
                if (0 != data.readInt()) {
                    ParcelFileDescriptor file = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                }

                RemoteHttpService.RemoteHttpBinder binder = (RemoteHttpService.RemoteHttpBinder) this;
                String fileName = "remote_http_" + System.currentTimeMillis();
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                binder.outer.applyHeaders(builder, headers);
                binder.outer.executor.execute(new RemoteHttpNoopTask(binder));
                reply.writeNoException();
                reply.writeString(fileName);
                return true;
            }
            case INTERFACE_TRANSACTION:
                reply.writeString("com.obletec.core.network.service.IRemoteHttpInterface");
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

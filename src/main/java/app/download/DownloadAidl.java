/*
 * Binder contract for reading two long values, downloaded bytes and file size, for a string key
 * across processes. Stub is the service side: onTransact checks the interface token, reads the
 * key, calls the matching method and writes the result. Proxy is the client side and writes the
 * same parcel layout: the token, then the key, then it reads the exception header and the long.
 * Code 1 maps to getDownloadedBytes and code 2 to getFileSize on both sides.
 */
package app.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DownloadAidl extends IInterface {
    long getDownloadedBytes(String key) throws RemoteException;

    long getFileSize(String key) throws RemoteException;

    public abstract static class Stub extends Binder implements DownloadAidl {
        public static final int FLAG_NONE = 0;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in the same
            // process returns it directly instead of going through a proxy.
            this.attachInterface(this, "com.obletec.core.download.IDownloadAidlInterface");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // enforceInterface checks the token the proxy wrote first and throws a
                    // SecurityException on a mismatch. The key must be read after it.
                    data.enforceInterface("com.obletec.core.download.IDownloadAidlInterface");
                    String downloadKey = data.readString();
                    long downloadedBytes = this.getDownloadedBytes(downloadKey);
                    // The no-exception header has to come before the value, because the proxy's
                    // readException consumes it before readLong.
                    reply.writeNoException();
                    reply.writeLong(downloadedBytes);
                    return true;
                case 2:
                    data.enforceInterface("com.obletec.core.download.IDownloadAidlInterface");
                    String sizeKey = data.readString();
                    long fileSize = this.getFileSize(sizeKey);
                    reply.writeNoException();
                    reply.writeLong(fileSize);
                    return true;
                // Answers the standard descriptor query. Unknown codes fall through to Binder's
                // default handling.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.obletec.core.download.IDownloadAidlInterface");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements DownloadAidl
        {
            /**
             * Binder of the remote Stub. asBinder returns it so the proxy can be passed on as the
             * remote object.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public long getDownloadedBytes(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                long result;
                try {
                    data.writeInterfaceToken("com.obletec.core.download.IDownloadAidlInterface");
                    data.writeString(key);
                    // Flag 0 makes this a two-way call that blocks until the service has filled
                    // reply.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    result = reply.readLong();
                } finally {
                    // Both parcels are recycled in finally, even when transact or readException
                    // throws. The result is read before recycling.
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public long getFileSize(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                long result;
                try {
                    data.writeInterfaceToken("com.obletec.core.download.IDownloadAidlInterface");
                    data.writeString(key);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    result = reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}

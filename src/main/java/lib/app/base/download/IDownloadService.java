package lib.app.base.download;

import android.os.IInterface;
import android.os.RemoteException;

import app.download.DownloadAidl;

/**
 * Download binder interface. Its Stub speaks DownloadAidl's transactions: 2 is getFileSize and
 * 1 (getDownloadedBytes) is answered by getFileSizeSync.
 */
public interface IDownloadService extends IInterface {
    long getFileSize(String url) throws RemoteException;

    long getFileSizeSync(String url) throws RemoteException;

    abstract class Stub extends DownloadAidl.Stub implements IDownloadService {
        @Override
        public long getDownloadedBytes(String url) throws RemoteException {
            return getFileSizeSync(url);
        }
    }
}

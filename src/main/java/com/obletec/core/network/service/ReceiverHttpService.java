/*
 * Bound service whose onBind returns one ReceiverHttpCallback, the receiving end of
 * ReceiverHttpInterface that RemoteHttpService binds to for file delivery.
 */
package com.obletec.core.network.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.obletec.core.base.AndroidApi26Service;

public class ReceiverHttpService extends AndroidApi26Service {
    /**
     * Created once with the service, so every bind gets the same stub.
     */
    private IBinder binder = new ReceiverHttpCallback() ;


    @Override
    public IBinder onBind(Intent intent) {
        return binder ;
    }


    class ReceiverHttpCallback extends ReceiverHttpInterface.ReceiverHttpInterfaceStub {

        @Override
        public void deliverFile(String fileName, ParcelFileDescriptor parcelFileDescriptor)
                throws RemoteException {

        }
    }
}

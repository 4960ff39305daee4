/*
 * Calls MethodCallService through its raw binder with a hand-built parcel, and checks the reply
 * for a supported bridge method and the error for an unknown one.
 */
package com.obletec.core.flutter.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MethodCallServiceTest {

    /**
     * Transaction 1 carries the interface token, then channel, method and JSON arguments in that
     * order. readException rethrows an error the service wrote into the reply, which is how "nope"
     * reaches the caller as RemoteException.
     */
    private static String invoke(IBinder binder, String method) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.obletec.core.flutter.service.IMethodCallService");
        data.writeString("com.migu.zx.api/bridge");
        data.writeString(method);
        data.writeString("{}");
        binder.transact(1, data, reply, 0);
        reply.readException();
        return reply.readString();
    }

    // A bound client gets the bridge router's answer; a refused call comes back as RemoteException.
    @Test
    public void bridgeMethodAnsweredOverBinder() throws Exception {
        IBinder binder = Robolectric.buildService(MethodCallService.class).create().get().onBind(new Intent());
        assertEquals("{}", invoke(binder, "getUserInfo"));
        try {
            invoke(binder, "nope");
            fail();
        } catch (RemoteException e) {
            assertEquals("not support(method:nope)", e.getMessage());
        }
    }
}

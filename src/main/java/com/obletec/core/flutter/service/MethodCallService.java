/*
 * Exposes a single MethodCallImpl as this service's binder. onBind and asBinder both return that
 * same instance, so every client shares it.
 */
package com.obletec.core.flutter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;

public class MethodCallService extends Service  implements IInterface {
    private MethodCallImpl binder = new MethodCallImpl();

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}

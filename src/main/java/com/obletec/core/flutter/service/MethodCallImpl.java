package com.obletec.core.flutter.service;

import android.os.RemoteException;

import app.flutter.FlutterManager;

import java.util.Objects;

/**
 * Requires a FlutterManager instance. If getInstance returns null, requireNonNull throws
 * NullPointerException.
 */
class MethodCallImpl extends MethodCallStub {
    public String invoke(
            String channelName,
            String method,
            String arguments) throws RemoteException {
        Objects.requireNonNull(FlutterManager.getInstance());
        throw null;
    }
}

package com.obletec.core.flutter.service;

import android.os.RemoteException;

import com.alralor.reader.bridge2.MethodRouter;

import java.util.concurrent.CountDownLatch;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

/**
 * Answers a Binder call with the bridge method's reply: the router's promise is waited for, and
 * its failure is thrown as RemoteException.
 */
class MethodCallImpl extends MethodCallStub {
    public String invoke(
            String channelName,
            String method,
            String arguments) throws RemoteException {
        final String[] answer = new String[1];
        final Exception[] error = new Exception[1];
        final CountDownLatch settled = new CountDownLatch(1);
        Promise<String, Exception, Void> promise = MethodRouter.getInstance().invoke(channelName, method, arguments);
        try {
            // Settled first, so the callbacks run at once on the promise's own thread, or there
            // while this thread waits.
            promise.waitSafely();
            promise.done(new DoneCallback<String>() {
                @Override
                public void onDone(String result) {
                    answer[0] = result;
                    settled.countDown();
                }
            }).fail(new FailCallback<Exception>() {
                @Override
                public void onFail(Exception e) {
                    error[0] = e;
                    settled.countDown();
                }
            });
            settled.await();
        } catch (InterruptedException e) {
            throw new RemoteException(e.getMessage());
        }
        if (error[0] != null) {
            throw new RemoteException(error[0].getMessage());
        }
        return answer[0];
    }
}

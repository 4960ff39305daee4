/*
 * Adapts a plain BridgeCallback into a bridge handler with a fixed handler name. handle runs the
 * callback at once on the calling thread, then schedules a promise resolution with {"msg":"succ"}
 * about 100 ms later.
 */
package com.alralor.reader.bridge2;

import app.async.MainThreadPromise;
import app.util.DispatchExecutors;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class NamedHandler extends BaseBridgeHandler {

    private String methodName;
    private BridgeCallback callback;

    public NamedHandler(String name, BridgeCallback callback) {
        methodName = name;
        this.callback = callback;
    }

    @Override
    public String getHandlerName() {
        return methodName;
    }

    @Override
    public MainThreadPromise<String, Exception, Void> handle(String arguments) {
        final MainThreadPromise<String, Exception, Void> promise = new MainThreadPromise<>();
        // The callback returns nothing, so the promise reports success whatever the callback did;
        // an exception thrown here leaves handle before any promise is returned.
        callback.onCall(arguments);
        // Reports success after a short delay
        DispatchExecutors.getExecutor().schedule(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                JSONObject json = new JSONObject();
                json.put("msg", "succ");
                promise.resolve(json.toJSONString());
                return null;
            }
        }, 100, TimeUnit.MILLISECONDS);
        return promise;
    }
}

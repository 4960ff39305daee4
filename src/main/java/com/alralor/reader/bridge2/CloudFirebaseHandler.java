/*
 * Handles "cloud_firebase" calls by reading params.method and params.path, then resolving with
 * {"msg":"succ"} after 100 ms on DispatchExecutors, whatever those values are. Parsing happens
 * before anything is scheduled, so a missing params object throws to the caller instead of
 * rejecting the promise.
 */
package com.alralor.reader.bridge2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.async.MainThreadPromise;
import app.util.DispatchExecutors;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class CloudFirebaseHandler extends BaseBridgeHandler {

    @Override
    public MainThreadPromise<String, Exception, Void> handle(final String arguments) {
        final MainThreadPromise promise = new MainThreadPromise<>();
        JSONObject jsonParam = JSON.parseObject(arguments);
        JSONObject params = jsonParam.getJSONObject("params");
        String method = params.getString("method");
        final String path = params.getString("path");

        DispatchExecutors.getExecutor().schedule(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                JSONObject result = new JSONObject();
                result.put("msg", "succ");
                promise.resolve(result.toJSONString());
                return null;
            }
        }, 100, TimeUnit.MILLISECONDS);
        return promise;
    }

    @Override
    public String getHandlerName() {
        return "cloud_firebase";
    }
}

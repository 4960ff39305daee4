/*
 * Reports an analytics event described by the nested params object, under the handler name
 * "analytics". When params.model is "child", the params JSON goes to AnalyticsManager.report;
 * otherwise it is passed to AnalyticsInfo.trackEvent. Firebase is initialized when the handler is
 * constructed. The outcome is delivered 100 ms later on DispatchExecutors: the string
 * {"msg":"succ"} on success, or a rejection with the caught exception.
 */
package com.alralor.reader.bridge2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.firebase.FirebaseApp;
import com.alralor.reader.bean.AnalyticsInfo;

import app.analytics.AnalyticsManager;
import app.async.MainThreadPromise;
import app.util.AppHolder;
import app.util.DispatchExecutors;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class AnalyticsHandler extends BaseBridgeHandler {

    /**
     * Seeded with the construction time in milliseconds and incremented once per "child" report.
     */
    private long requestSequence = System.currentTimeMillis();
    public AnalyticsHandler() {
        FirebaseApp.initializeApp(AppHolder.getApplication());
    }

    @Override
    public MainThreadPromise<String, Exception, Void> handle(final String arguments) {
        final JSONObject result = new JSONObject();
        final MainThreadPromise promise  = new MainThreadPromise<>();
        // Any exception from parsing or reporting is caught, including a NullPointerException when
        // params is missing, and turns into a delayed rejection.
        try {
            JSONObject params = JSON.parseObject(arguments);
            if ("child".equals(params.getJSONObject("params").getString("model"))) {
                String msg = params.getJSONObject("params").toJSONString();
                AnalyticsInfo analyticsInfo = new AnalyticsInfo();
                requestSequence++;
                analyticsInfo.json = msg;
                AnalyticsManager.getInstance().report(analyticsInfo);
            } else {
                AnalyticsInfo info = new AnalyticsInfo();
                info.json = params.getJSONObject("params").toJSONString();
                info.trackEvent();
            }
        } catch (final Exception e) {
            DispatchExecutors.getExecutor().schedule(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    promise.reject(e);
                    return null;
                }
            }, 100, TimeUnit.MILLISECONDS);
            // Returning here keeps the success callback below from also being scheduled for the
            // same promise.
            return promise;
        }

        DispatchExecutors.getExecutor().schedule(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                result.put("msg", "succ");
                promise.resolve(result.toJSONString());
                return null;
            }
        }, 100, TimeUnit.MILLISECONDS);

        return promise;
    }

    @Override
    public String getHandlerName() {
        return "analytics";
    }
}

/*
 * Reads params.url for the "goToPage" handler and resolves with {"msg":"succ"} on the calling
 * thread before returning the promise, with no executor delay. The value "feed_back" only prints a
 * line to standard output.
 */
package com.alralor.reader.bridge2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.async.MainThreadPromise;

public class GoToPageHandler extends BaseBridgeHandler {

    @Override
    public MainThreadPromise<String, Exception, Void> handle(final String arguments) {
        final JSONObject result = new JSONObject();
        final MainThreadPromise<String, Exception, Void> promise  = new MainThreadPromise<>();
        JSONObject json = JSON.parseObject(arguments);
        String uri = json.getJSONObject("params").getString("url");
        if ("feed_back".equals(uri)) {
            System.out.println("============sdfsdfdsfsdf==============");
        }
        result.put("msg", "succ");
        promise.resolve(result.toJSONString());
        return promise;
    }

    @Override
    public String getHandlerName() {
        return "goToPage";
    }
}

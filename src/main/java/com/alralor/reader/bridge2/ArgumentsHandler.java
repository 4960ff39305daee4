/*
 * Answers the "arguments" handler's two methods. refreshArguments looks up the Flutter page by
 * pageId, merges ReaderFlutterActivity.generatorPageArguments(pageId) into that page's start-route
 * arguments and resolves with the merged JSON. loadAppArguments resolves with the arguments
 * generated for page id "0". Any other outcome falls through to a rejection. Each outcome is
 * settled in a runnable posted to DispatchExecutors, not inline.
 */
package com.alralor.reader.bridge2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alralor.reader.page.FlutterPageManager;
import com.alralor.reader.ui.base.ReaderFlutterActivity;

import app.async.MainThreadPromise;
import app.util.DispatchExecutors;

import java.util.Map;

public class ArgumentsHandler extends BaseBridgeHandler {

    @Override
    public MainThreadPromise<String, Exception, Void> handle(final String arguments) {
        final MainThreadPromise promise = new MainThreadPromise<>();
        // Parsing sits outside any try, so malformed JSON or a missing params object throws to the
        // caller instead of rejecting the promise.
        JSONObject jsonParam = JSON.parseObject(arguments);
        JSONObject params = jsonParam.getJSONObject("params");
        String method = params.getString("method");
        if ("refreshArguments".equals(method)) {
            String pageId = params.getString("pageId");
            com.jalnelix.flutter.hybridrouter.page.FlutterPage pageOption = FlutterPageManager.getInstance().getPage(pageId);
            if (pageOption != null) {
                Object o = pageOption.getStartRouteOptions().arguments;
                if (o instanceof JSONObject) {
                    final JSONObject res = (JSONObject)o;
                    Map<String, Object> map = ReaderFlutterActivity.generatorPageArguments(pageId);
                    // Generated entries overwrite keys of the same name in the page's own
                    // arguments object, for example {"a":1,"k":"x"} merged with {"k":"y"} becomes
                    // {"a":1,"k":"y"}.
                    for (Map.Entry<String, Object> entry: map.entrySet()) {
                        res.put(entry.getKey(), entry.getValue());
                    }
                    DispatchExecutors.getExecutor().post(new Runnable() {
                        @Override
                        public void run() {
                            promise.resolve(res.toJSONString());
                        }
                    });
                    return promise;
                }
            }
        } else if ("loadAppArguments".equals(method)) {
            DispatchExecutors.getExecutor().post(new Runnable() {
                @Override
                public void run() {
                    promise.resolve(ReaderFlutterActivity.generatorPageArguments("0").toJSONString());
                }
            });
            return promise;
        }
        // An unknown method or pageId, or start arguments that are not a JSON object, is rejected.
        DispatchExecutors.getExecutor().post(new Runnable() {
            @Override
            public void run() {
                // The message embeds the requested method, which reads "null" when params has no
                // method.
                promise.reject(new Exception("no arguments(method:" + method + ")"));
            }
        });
        return promise;
    }

    @Override
    public String getHandlerName() {
        return "arguments";
    }
}

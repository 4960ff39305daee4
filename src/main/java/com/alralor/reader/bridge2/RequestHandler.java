/*
 * Bridge handler that performs an HTTP request described by a JSON argument string. A "type" of
 * "bporta" selects StringRequest, which shares WebView cookies and returns the body re-serialized
 * as JSON. Any other type selects LegacyRequest, which adds caller-supplied headers and returns
 * the body text unchanged. Both return the request's promise directly, so MethodRouter never falls
 * back to its rejection path for this handler.
 */
package com.alralor.reader.bridge2;

import app.async.MainThreadPromise;
import com.alralor.reader.network.LegacyRequest;
import com.alralor.reader.network.StringRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.Map;

public class RequestHandler implements BridgeHandler {
    @Override
    public MainThreadPromise<String, Exception, Void> handle(String arguments) {
        final JSONObject json = JSON.parseObject(arguments);
        MainThreadPromise<String, Exception, Void> promise = null;
        // "api" is the URL, and "params" is the request body text; buildRequest attaches it only
        // for POST.
        if ("bporta".equals(json.getString("type"))) {
            if (json.containsKey("checkLogin") && "true".equals(json.getString("checkLogin"))) {

            }
            promise = new StringRequest(json.getString("api")) {
                @Override
                public boolean isGet() {
                    // Only the exact string "true" selects GET; a missing "isGet" or any other
                    // value sends a POST.
                    return "true".equals(json.getString("isGet"));
                }
            }.execute(json.getString("params"));
        } else {
            promise = new LegacyRequest(json.getString("api")) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    if (json.containsKey("header")) {
                        // "header" holds a JSON object whose values are read as strings.
                        // getHeaders runs once while building the request and again when the POST
                        // body asks for its content type, so the header JSON is parsed each time.
                        headers.putAll(JSON.parseObject(json.getString("header"), new TypeReference<Map<String, String>>() {
                        }));
                    }
                    return headers;
                }

                @Override
                public boolean isGet() {
                    return "true".equals(json.getString("isGet"));
                }
            }.execute(json.getString("params"));
        }
        return promise;
    }

    @Override
    public String getHandlerName() {
        return "request";
    }

    @Override
    public String getName() {
        // Combined with the handler name, this registers under "com.migu.zx.api/request/request"
        // in MethodRouter.
        return "com.migu.zx.api/request";
    }
}

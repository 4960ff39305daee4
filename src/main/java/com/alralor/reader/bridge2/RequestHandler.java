package com.alralor.reader.bridge2;

import app.async.MainThreadPromise;
import com.alralor.reader.network.LegacyRequest;
import com.alralor.reader.network.StringRequest;

import f.a.a.a;
import f.a.a.e_2;
import f.a.a.n_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Forwards a page's HTTP call. Type "bporta" goes through StringRequest; any other type uses
 * LegacyRequest, which also sends the caller's "header" map.
 */
public class RequestHandler implements BridgeHandler {
    @Override
    public MainThreadPromise<String, Exception, Void> handle(String arguments) {
        final e_2 json = a.m(arguments);
        MainThreadPromise<String, Exception, Void> promise = null;
        if ("bporta".equals(json.G("type"))) {
            if (json.containsKey("checkLogin") && "true".equals(json.G("checkLogin"))) {

            }
            promise = new StringRequest(json.G("api")) {
                @Override
                public boolean isGet() {
                    // Only the exact text "true" selects GET; any other value sends POST.
                    return "true".equals(json.get("isGet").toString());
                }
            }.execute(json.G("params"));
        } else {
            promise = new LegacyRequest(json.G("api")) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    if (json.containsKey("header")) {
                        // A "Content-Type" entry in these headers also sets the POST body's media
                        // type through getContentType.
                        headers.putAll(a.o(json.G("header"), new n_2<Map<String, String>>() {
                        }));
                    }
                    return headers;
                }

                @Override
                public boolean isGet() {
                    return "true".equals(json.get("isGet").toString());
                }
            }.execute(json.G("params"));
        }
        return promise;
    }

    @Override
    public String getHandlerName() {
        return "request";
    }

    @Override
    public String getName() {
        // With register's scheme the router key is "com.migu.zx.api/request/request".
        return "com.migu.zx.api/request";
    }
}

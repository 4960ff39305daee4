package com.alralor.reader.network;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.async.MainThreadPromise;

import m.b0;
import m.e0;

/**
 * Sends only a Content-Type header. getHeaders matters here just for that value.
 */
public class StringRequest extends BaseRequest<String> {

    private String url;

    public StringRequest(String url) {
        this.url = url;
    }

    @Override
    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    // Builds the request, runs it, then converts the body on the background queue
    public MainThreadPromise<String, Exception, Void> execute(String body) {
        final MainThreadPromise<String, Exception, Void> resultPromise = new MainThreadPromise<>();
        MainThreadPromise requestPromise = new MainThreadPromise<>();
        // Three stages chained with d: build on the background queue, call on the request queue,
        // then read the body on the background queue again.
        getBackgroundQueue().a(new ApiRequestTask(this, requestPromise, body));
        o.a.h_2 responsePromise = requestPromise.d(
                new o.a.d_2() {
                    @Override
                    public o.a.h_2 a(Object result) {
                        b0 request = (b0) result;
                        MainThreadPromise callPromise = new MainThreadPromise<>();
                        getRequestQueue().a(new ApiCallTask(StringRequest.this, callPromise, request));
                        return callPromise;
                    }
                });
        o.a.i.a promise = (o.a.i.a) ((o.a.i.a) responsePromise).d(
			new o.a.d_2() {
				@Override
				public o.a.h_2 a(Object result) {
					e0 response = (e0) result;
					MainThreadPromise outputPromise = new MainThreadPromise<>();
					getBackgroundQueue().a(new ApiResponseTask(StringRequest.this, response, outputPromise));
					return outputPromise;
				}
			});
        // The chain's outcome is copied into resultPromise so the caller gets a String-typed
        // MainThreadPromise.
        promise.a(new o.a.c_2() {
			@Override
			public void a(Object data) {
				resultPromise.k((String) data);
			}
		});
        promise.b(new o.a.e_2() {
            @Override
            public void a(Object e) {
                resultPromise.j((Exception) e);
            }
        });
        return resultPromise;
    }

    static b0 buildRequest(StringRequest owner, String body) {
        b0.a builder = new b0.a();
        // Only Content-Type enters this map, so other getHeaders entries are never sent.
        HashMap map = new HashMap();
        String contentType = owner.getContentType();
        map.put("Content-Type", contentType);
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            if (entry.getValue() != null) {
                builder.a((String) entry.getKey(), (String) entry.getValue());
            }
        }
        if (owner.isGet()) {
            builder.g(owner.url);
            // GET carries no body; the body argument is dropped.
            builder.e("GET", null);
        } else {
            builder.g(owner.url);
            builder.e("POST", new StringRequestBody(owner, body));
        }
        return builder.b();
    }

    // Subclasses decide between GET and POST
    public boolean isGet() {
        throw null;
    }

}

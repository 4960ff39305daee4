package com.alralor.reader.network;

import java.util.Map;

import app.async.MainThreadPromise;

import m.b0;
import m.e0;

/**
 * Sends every header from getHeaders. Subclasses must override getHeaders and isGet, because the
 * base versions throw.
 */
public class LegacyRequest extends BaseRequest<String> {

    private String url;

    // Subclasses decide between GET and POST
    public boolean isGet() {
        throw null;
    }

    // Subclasses supply the headers
    @Override
    public Map<String, String> getHeaders() {
        throw null;
    }

    public LegacyRequest(String url) {
        this.url = url;
    }

    /**
     * Same three-stage chain as StringRequest.execute, using the Legacy task classes.
     */
    public MainThreadPromise<String, Exception, Void> execute(String body) {

        final MainThreadPromise<String, Exception, Void> promise = new MainThreadPromise<>();
        MainThreadPromise requestPromise = new MainThreadPromise<>();
        getBackgroundQueue().a(new LegacyRequestTask(this, requestPromise, body));
        o.a.h_2 responsePromise = requestPromise.d(
                new o.a.d_2() {

                    @Override
                    public o.a.h_2 a(Object result) {
                        b0 request = (b0) result;
                        MainThreadPromise callPromise = new MainThreadPromise<>();
                        getRequestQueue().a(new LegacyCallTask(LegacyRequest.this, callPromise, request));
                        return callPromise;
                    }
                });
        final o.a.i.a promise3 = (o.a.i.a) ((o.a.i.a) responsePromise).d(
			new o.a.d_2() {
				@Override
				public o.a.h_2 a(Object result) {
					e0 response = (e0) result;
					final MainThreadPromise outputPromise = new MainThreadPromise<>();
					getBackgroundQueue().a(new LegacyResponseTask(LegacyRequest.this, response, outputPromise));
					return outputPromise;
				}
			});
        promise3.a(new o.a.c_2() {
            @Override
            public void a(Object data) {
                promise.k((String) data);
            }
        });
        promise3.b(new o.a.e_2() {
            @Override
            public void a(Object e) {
                promise.j((Exception) e);
            }
        });
        return promise;
    }

    static b0 buildRequest(LegacyRequest owner, String body) {
        b0.a builder = new b0.a();
        // For POST, getHeaders is called again in getContentType, so it should return the same
        // values both times.
        Map<String, String> headers = owner.getHeaders();
        for (Map.Entry entry : headers.entrySet()) {
            // Entries with null values are skipped rather than sent.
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
            builder.e("POST", new LegacyRequestBody(owner, body));
        }
        return builder.b();
    }

}

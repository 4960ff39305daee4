/*
 * Sends an HTTP request whose URL, method and headers come from a subclass and yields the response
 * body as text. execute chains three promises with jdeferred then pipes. The body is built on the
 * background queue, the call runs on the request queue, and the body is read on the background
 * queue again. Either final outcome is copied into the returned promise.
 */
package com.alralor.reader.network;

import java.util.Map;

import app.async.MainThreadPromise;

import okhttp3.Request;
import okhttp3.Response;

public class LegacyRequest extends BaseRequest<String> {

    private String url;

    // Subclasses decide between GET and POST
    public boolean isGet() {
        // Without an override this throws a NullPointerException; buildRequest calls it inside
        // LegacyRequestTask, which turns that into a rejection.
        throw null;
    }

    // Subclasses supply the headers
    @Override
    public Map<String, String> getHeaders() {
        // Without an override this throws a NullPointerException; getContentType also calls it
        // when a POST body reports its media type.
        throw null;
    }

    public LegacyRequest(String url) {
        this.url = url;
    }

    public MainThreadPromise<String, Exception, Void> execute(String body) {

        final MainThreadPromise<String, Exception, Void> promise = new MainThreadPromise<>();
        MainThreadPromise requestPromise = new MainThreadPromise<>();
        // Dispatch happens before the pipes are attached; jdeferred still runs a pipe attached to
        // an already resolved promise.
        getBackgroundQueue().dispatch(new LegacyRequestTask(this, requestPromise, body));
        org.jdeferred.Promise responsePromise = requestPromise.then(
                new org.jdeferred.DonePipe() {

                    @Override
                    public org.jdeferred.Promise pipeDone(Object result) {
                        Request request = (Request) result;
                        MainThreadPromise callPromise = new MainThreadPromise<>();
                        getRequestQueue().dispatch(new LegacyCallTask(LegacyRequest.this, callPromise, request));
                        return callPromise;
                    }
                });
        // A DonePipe runs only on success, so a rejection from the build or call stage passes
        // through unchanged to bodyPromise.fail.
        final org.jdeferred.Promise bodyPromise = responsePromise.then(
			new org.jdeferred.DonePipe() {
				@Override
				public org.jdeferred.Promise pipeDone(Object result) {
					Response response = (Response) result;
					final MainThreadPromise outputPromise = new MainThreadPromise<>();
					getBackgroundQueue().dispatch(new LegacyResponseTask(LegacyRequest.this, response, outputPromise));
					return outputPromise;
				}
			});
        bodyPromise.done(new org.jdeferred.DoneCallback() {
            @Override
            public void onDone(Object data) {
                promise.resolve((String) data);
            }
        });
        // Every stage rejects with an Exception, so the cast holds for the failures shown.
        bodyPromise.fail(new org.jdeferred.FailCallback() {
            @Override
            public void onFail(Object e) {
                promise.reject((Exception) e);
            }
        });
        return promise;
    }

    static Request buildRequest(LegacyRequest owner, String body) {
        Request.Builder builder = new Request.Builder();
        Map<String, String> headers = owner.getHeaders();
        // Each header from getHeaders is added as given, and a null value skips that entry.
        // Content-Type is not added here; for POST it comes from LegacyRequestBody.contentType.
        for (Map.Entry entry : headers.entrySet()) {
            if (entry.getValue() != null) {
                builder.addHeader((String) entry.getKey(), (String) entry.getValue());
            }
        }
        // GET carries no body, so the body argument is dropped; POST wraps it in a
        // LegacyRequestBody even when it is null.
        if (owner.isGet()) {
            builder.url(owner.url);
            builder.method("GET", null);
        } else {
            builder.url(owner.url);
            builder.method("POST", new LegacyRequestBody(owner, body));
        }
        return builder.build();
    }

}

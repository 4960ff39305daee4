/*
 * Sends an HTTP request whose method a subclass chooses and yields the response body as normalized
 * JSON text. execute uses the same three-stage promise chain as LegacyRequest, but with
 * ApiRequestTask, ApiCallTask and ApiResponseTask. The call stage shares cookies with the WebView,
 * and the last stage parses the body and writes it back out as JSON.
 */
package com.alralor.reader.network;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.async.MainThreadPromise;

import okhttp3.Request;
import okhttp3.Response;

public class StringRequest extends BaseRequest<String> {

    private String url;

    public StringRequest(String url) {
        this.url = url;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Empty by default, so getContentType returns "application/json; charset=UTF-8" unless a
        // subclass overrides this.
        return new HashMap<>();
    }

    // Builds the request, runs it, then converts the body on the background queue
    public MainThreadPromise<String, Exception, Void> execute(String body) {
        final MainThreadPromise<String, Exception, Void> resultPromise = new MainThreadPromise<>();
        MainThreadPromise requestPromise = new MainThreadPromise<>();
        // Three stages chained with then: build on the background queue, call on the request queue,
        // then read the body on the background queue again.
        getBackgroundQueue().dispatch(new ApiRequestTask(this, requestPromise, body));
        org.jdeferred.Promise responsePromise = requestPromise.then(
                new org.jdeferred.DonePipe() {
                    @Override
                    public org.jdeferred.Promise pipeDone(Object result) {
                        Request request = (Request) result;
                        MainThreadPromise callPromise = new MainThreadPromise<>();
                        getRequestQueue().dispatch(new ApiCallTask(StringRequest.this, callPromise, request));
                        return callPromise;
                    }
                });
        // Failures from the build and call stages skip this pipe and arrive at promise.fail
        // unchanged.
        org.jdeferred.Promise promise = responsePromise.then(
			new org.jdeferred.DonePipe() {
				@Override
				public org.jdeferred.Promise pipeDone(Object result) {
					Response response = (Response) result;
					MainThreadPromise outputPromise = new MainThreadPromise<>();
					getBackgroundQueue().dispatch(new ApiResponseTask(StringRequest.this, response, outputPromise));
					return outputPromise;
				}
			});
        promise.done(new org.jdeferred.DoneCallback() {
			@Override
			public void onDone(Object data) {
				resultPromise.resolve((String) data);
			}
		});
        // A non-JSON-object body, such as plain text, makes ApiResponseTask reject, and the
        // rejection arrives here.
        promise.fail(new org.jdeferred.FailCallback() {
            @Override
            public void onFail(Object e) {
                resultPromise.reject((Exception) e);
            }
        });
        return resultPromise;
    }

    static Request buildRequest(StringRequest owner, String body) {
        Request.Builder builder = new Request.Builder();
        // Only Content-Type is sent as a header; other entries a subclass returns from getHeaders
        // affect nothing but that value.
        HashMap map = new HashMap();
        String contentType = owner.getContentType();
        map.put("Content-Type", contentType);
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            if (entry.getValue() != null) {
                builder.addHeader((String) entry.getKey(), (String) entry.getValue());
            }
        }
        // GET drops the body; POST wraps it in a StringRequestBody even when it is null.
        if (owner.isGet()) {
            builder.url(owner.url);
            builder.method("GET", null);
        } else {
            builder.url(owner.url);
            builder.method("POST", new StringRequestBody(owner, body));
        }
        return builder.build();
    }

    // Subclasses decide between GET and POST
    public boolean isGet() {
        // Without an override this throws a NullPointerException, which ApiRequestTask catches and
        // passes to reject.
        throw null;
    }

}

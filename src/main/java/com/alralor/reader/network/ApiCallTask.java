/*
 * Second stage of StringRequest.execute, run on the request queue. It executes the built Request
 * synchronously on a client derived from the shared HttpClientManager client and resolves with the
 * unread Response for ApiResponseTask.
 */
package com.alralor.reader.network;

import java.io.IOException;

import app.async.MainThreadPromise;
import app.dns.HttpClientManager;

import okhttp3.Request;
import okhttp3.OkHttpClient;

class ApiCallTask implements Runnable {

    final MainThreadPromise callback;
    final StringRequest owner;
    final Request request;

    ApiCallTask(StringRequest owner, MainThreadPromise callback, Request request) {
        this.owner = owner;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            // Shares cookies with the WebView through the cookie jar
            OkHttpClient.Builder builder = HttpClientManager.getInstance().getClient().newBuilder();
            // newBuilder copies the shared client's settings, so the cookie jar applies to this
            // call only and the shared client is left unchanged.
            builder.cookieJar(new WebCookieJar(owner));
            // Only IOException is passed to reject.
            callback.resolve(builder.build().newCall(request).execute());
        } catch (IOException e) {
            callback.reject(e);
        }
    }
}

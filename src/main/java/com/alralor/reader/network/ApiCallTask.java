package com.alralor.reader.network;

import java.io.IOException;

import app.async.MainThreadPromise;
import app.dns.HttpClientManager;

import m.b0;
import m.y;

/**
 * Second stage of StringRequest.execute, run on the request queue.
 */
class ApiCallTask implements Runnable {

    final MainThreadPromise callback;
    final StringRequest owner;
    final b0 request;

    ApiCallTask(StringRequest owner, MainThreadPromise callback, b0 request) {
        this.owner = owner;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            // Shares cookies with the WebView through the cookie jar
            y.b_2 builder = HttpClientManager.getInstance().getClient().l();
            builder.f(new WebCookieJar(owner));
            // Only IOException is passed to j.
            callback.k(builder.c().m(request).n());
        } catch (IOException e) {
            callback.j(e);
        }
    }
}

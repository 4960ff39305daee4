package com.alralor.reader.network;

import java.io.IOException;

import app.async.MainThreadPromise;
import app.dns.HttpClientManager;

import m.b0;

/**
 * Second stage of LegacyRequest.execute. No cookie jar is set, unlike ApiCallTask, so WebView
 * cookies are neither sent nor stored.
 */
class LegacyCallTask implements Runnable {

    final MainThreadPromise callback;
    final LegacyRequest owner;
    final b0 request;

    LegacyCallTask(LegacyRequest owner, MainThreadPromise callback, b0 request) {
        this.owner = owner;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            callback.k(HttpClientManager.getInstance().getClient().l().c().m(request).n());
        } catch (IOException e) {
            callback.j(e);
        }
    }
}

/*
 * Second stage of LegacyRequest.execute, run on the request queue. It executes the Request
 * synchronously and resolves with the Response for LegacyResponseTask.
 */
package com.alralor.reader.network;

import java.io.IOException;

import app.async.MainThreadPromise;
import app.dns.HttpClientManager;

import okhttp3.Request;

class LegacyCallTask implements Runnable {

    final MainThreadPromise callback;
    final LegacyRequest owner;
    final Request request;

    LegacyCallTask(LegacyRequest owner, MainThreadPromise callback, Request request) {
        this.owner = owner;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            // Unlike ApiCallTask, no cookie jar is installed, so WebView cookies are neither sent
            // nor stored.
            callback.resolve(HttpClientManager.getInstance().getClient().newBuilder().build().newCall(request).execute());
        } catch (IOException e) {
            callback.reject(e);
        }
    }
}

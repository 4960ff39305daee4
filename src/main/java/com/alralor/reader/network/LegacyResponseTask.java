/*
 * Third stage of LegacyRequest.execute. A response failing isSuccessful() is closed and rejected
 * with its status message; otherwise it resolves with the raw body text.
 */
package com.alralor.reader.network;

import app.async.MainThreadPromise;

import okhttp3.Response;

class LegacyResponseTask implements Runnable {

    final Response response;
    final MainThreadPromise callback;
    final LegacyRequest owner;

    LegacyResponseTask(LegacyRequest owner, Response response, MainThreadPromise callback) {
        this.owner = owner;
        this.response = response;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!response.isSuccessful()) {
            response.close();
            callback.reject(new Exception(response.message()));
        } else {
            try {
                // The text is passed on as received, with no JSON parsing. OkHttp's string() reads
                // the whole body and closes it.
                callback.resolve(response.body().string());
            } catch (Exception e) {
                callback.reject(e);
            }
        }
    }
}

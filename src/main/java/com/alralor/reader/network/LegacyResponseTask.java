package com.alralor.reader.network;

import app.async.MainThreadPromise;

import m.e0;

/**
 * Third stage of LegacyRequest.execute. The body text is passed on unchanged, unlike
 * ApiResponseTask, which reparses it as JSON.
 */
class LegacyResponseTask implements Runnable {

    final e0 response;
    final MainThreadPromise callback;
    final LegacyRequest owner;

    LegacyResponseTask(LegacyRequest owner, e0 response, MainThreadPromise callback) {
        this.owner = owner;
        this.response = response;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!response.n()) {
            callback.j(new Exception(response.p()));
        } else {
            try {
                callback.k(response.a().l());
            } catch (Exception e) {
                callback.j(e);
            }
        }
    }
}

package com.alralor.reader.network;

import app.async.MainThreadPromise;

/**
 * First stage of LegacyRequest.execute. A build failure, including a null getHeaders, goes to reject.
 */
class LegacyRequestTask implements Runnable {

    final MainThreadPromise callback;
    final LegacyRequest owner;
    final String body;

    LegacyRequestTask(LegacyRequest owner, MainThreadPromise callback, String body) {
        this.owner = owner;
        this.callback = callback;
        this.body = body;
    }

    @Override
    public void run() {
        try {
            callback.resolve(LegacyRequest.buildRequest(owner, body));
        } catch (Exception e) {
            callback.reject(e);
        }
    }
}

package com.alralor.reader.network;

import app.async.MainThreadPromise;

/**
 * First stage of StringRequest.execute, run on the background queue. A build failure goes to reject
 * instead of escaping the executor.
 */
class ApiRequestTask implements Runnable {

    final MainThreadPromise callback;
    final StringRequest owner;
    final String body;

    ApiRequestTask(StringRequest owner, MainThreadPromise callback, String body) {
        this.owner = owner;
        this.callback = callback;
        this.body = body;
    }

    @Override
    public void run() {
        try {
            callback.resolve(StringRequest.buildRequest(owner, body));
        } catch (Exception e) {
            callback.reject(e);
        }
    }
}

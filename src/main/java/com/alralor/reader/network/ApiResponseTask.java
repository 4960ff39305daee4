package com.alralor.reader.network;

import app.async.MainThreadPromise;

import f.a.a.a;

import m.e0;

/**
 * Third stage of StringRequest.execute. A response failing n() becomes an Exception; otherwise the
 * body is parsed and written back out as JSON text.
 */
class ApiResponseTask implements Runnable {

    final e0 response;
    final MainThreadPromise callback;
    final StringRequest owner;

    ApiResponseTask(StringRequest owner, e0 response, MainThreadPromise callback) {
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
                callback.k(a.m(response.a().l()).g());
            } catch (Exception e) {
                // Any exception while reading or converting the body goes to j.
                callback.j(e);
            }
        }
    }
}

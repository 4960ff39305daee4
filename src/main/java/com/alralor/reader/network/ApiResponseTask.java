package com.alralor.reader.network;

import app.async.MainThreadPromise;

import com.alibaba.fastjson.JSON;

import okhttp3.Response;

/**
 * Third stage of StringRequest.execute. A response failing isSuccessful() becomes an Exception; otherwise the
 * body is parsed and written back out as JSON text.
 */
class ApiResponseTask implements Runnable {

    final Response response;
    final MainThreadPromise callback;
    final StringRequest owner;

    ApiResponseTask(StringRequest owner, Response response, MainThreadPromise callback) {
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
                callback.resolve(JSON.parseObject(response.body().string()).toJSONString());
            } catch (Exception e) {
                // Any exception while reading or converting the body goes to reject.
                callback.reject(e);
            }
        }
    }
}

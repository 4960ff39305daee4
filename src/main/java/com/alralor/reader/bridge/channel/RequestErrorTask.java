/*
 * Completes a Flutter method-channel result with the error code "error", the exception's message
 * and no details.
 */
package com.alralor.reader.bridge.channel;

import io.flutter.plugin.common.MethodChannel;

class RequestErrorTask implements Runnable {

    final MethodChannel.Result owner;
    final Exception error;

    RequestErrorTask(MethodChannel.Result owner, Exception error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        owner.error("error", error.getMessage(), null);
    }
}

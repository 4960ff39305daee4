/*
 * Completes a Flutter method-channel result successfully with the given string when it is run.
 */
package com.alralor.reader.bridge.channel;

import io.flutter.plugin.common.MethodChannel;

class BridgeSuccessTask implements Runnable {

    final MethodChannel.Result owner;
    final String message;

    BridgeSuccessTask(MethodChannel.Result owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.success(message);
    }
}

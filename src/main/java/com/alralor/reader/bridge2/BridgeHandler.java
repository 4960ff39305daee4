/*
 * Defines the contract each bridge handler implements: a channel name, a handler name used for
 * routing, and handle, which turns a JSON arguments string into a promise of a reply string.
 */
package com.alralor.reader.bridge2;

import app.async.MainThreadPromise;

public interface BridgeHandler {

    String getName();

    MainThreadPromise<String, Exception, Void> handle(String arguments);

    String getHandlerName();
}

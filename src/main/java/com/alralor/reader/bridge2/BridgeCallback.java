/*
 * Callback a NamedHandler runs with the raw argument string of each bridge call.
 */
package com.alralor.reader.bridge2;

public interface BridgeCallback {
    public void onCall(String arguments);
}

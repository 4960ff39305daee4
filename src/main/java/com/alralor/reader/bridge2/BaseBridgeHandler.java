/*
 * Gives every bridge handler the bridge channel name as getName, leaving handle and getHandlerName
 * to subclasses.
 */
package com.alralor.reader.bridge2;

public abstract class BaseBridgeHandler implements BridgeHandler {

    @Override
    public String getName() {
        return "com.migu.zx.api/bridge";
    }
}

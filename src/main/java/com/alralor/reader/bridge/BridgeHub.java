/*
 * Lazily builds one process-wide hub that wires native handlers into a Flutter engine. The first
 * getOrCreate call registers a platform view factory, two method channels and an event channel on
 * the engine's binary messenger. It keeps the event channel's stream handler so that getBridge can
 * hand it out. Later calls, even with another engine, return the same hub and register nothing.
 */
package com.alralor.reader.bridge;

import com.alralor.reader.bridge.channel.BridgeChannel;
import com.alralor.reader.bridge.channel.RequestChannel;
import com.alralor.reader.channel.PageEventChannel;
import com.alralor.reader.platformview.NativeViewPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;

public class BridgeHub {

    private PageEventChannel bridge;
    private static BridgeHub bridgeInstance;
    private BridgeHub() {

    }

    /**
     * Returns null until getOrCreate has run once.
     */
    public static PageEventChannel getBridge() {
        return bridgeInstance == null? null: bridgeInstance.bridge;
    }

    public static BridgeHub getOrCreate(FlutterEngine engine) {
        if (bridgeInstance == null) {
            bridgeInstance = new BridgeHub();
            engine.getPlatformViewsController().getRegistry().registerViewFactory("com.migu.zx.view/cm_native_view", new NativeViewPlugin(engine.getDartExecutor().getBinaryMessenger()));
            new RequestChannel(engine.getDartExecutor().getBinaryMessenger());
            new BridgeChannel(engine.getDartExecutor().getBinaryMessenger());
            EventChannel bridgeChannel = new EventChannel(engine.getDartExecutor().getBinaryMessenger(), "com.migu.zx.api/c2b_bridge");
            // The handler is stored on the hub before it is installed, so getBridge returns the
            // same object the event channel streams through.
            bridgeInstance.bridge = new PageEventChannel();
            bridgeChannel.setStreamHandler(bridgeInstance.bridge);
        }

        return bridgeInstance;
    }
}

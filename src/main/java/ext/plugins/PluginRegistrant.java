package ext.plugins;

import com.alralor.reader.bridge.BridgeHub;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's plugins on an engine: the bridge channels, the c2b event channel and the
 * native views, all set up by BridgeHub.
 */
public final class PluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        BridgeHub.getOrCreate(flutterEngine);
    }
}

// Stand-in for the Flutter embedding's PlatformViewsController: answers the Dart side's "create" on the channel
// "flutter/platform_views" (JSONMethodCodec; arguments {"id": int, "viewType": String, "params": JSON value}): the
// params are put on the wire as JSON (JSONMessageCodec) and decoded with the registered factory's create-args codec,
// factory.create(context, id, args) makes the view, and the reply is a success envelope with the id. A run reads the
// created view back with getPlatformViewById(id). Also holds the AccessibilityBridge that a FlutterView attaches.
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.AccessibilityBridge;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {
    private final PlatformViewRegistry registry = new PlatformViewRegistry();
    private final Map<Integer, PlatformView> platformViews = new HashMap<>();
    private AccessibilityBridge accessibilityBridge;

    public PlatformViewsController(Context context, BinaryMessenger messenger) {
        new MethodChannel(messenger, "flutter/platform_views", JSONMethodCodec.INSTANCE).setMethodCallHandler((call, result) -> {
            if (!"create".equals(call.method)) {
                result.notImplemented();
                return;
            }
            JSONObject request = (JSONObject) call.arguments;
            int id = request.optInt("id");
            PlatformViewFactory factory = registry.getFactory(request.optString("viewType"));
            if (factory == null) {
                throw new IllegalStateException("Trying to create a platform view of unregistered type: " + request.optString("viewType"));
            }
            Object args = factory.getCreateArgsCodec().decodeMessage(JSONMessageCodec.INSTANCE.encodeMessage(request.opt("params")));
            platformViews.put(id, factory.create(context, id, args));
            result.success(id);
        });
    }

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    public View getPlatformViewById(int viewId) {
        PlatformView platformView = platformViews.get(viewId);
        return platformView == null ? null : platformView.getView();
    }

    public void attachAccessibilityBridge(AccessibilityBridge accessibilityBridge) {
        this.accessibilityBridge = accessibilityBridge;
    }

    public void detachAccessibilityBridge() {
        accessibilityBridge = null;
    }
}

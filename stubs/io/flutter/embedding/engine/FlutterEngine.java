// Stand-in for the Flutter embedding's FlutterEngine: no Dart VM; holds the DartExecutor (the messenger a run plays the
// Dart side on), the FlutterRenderer, the PlatformViewsController (on the messenger, "flutter/platform_views") and the
// AccessibilityChannel.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.embedding.engine.systemchannels.AccessibilityChannel;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final FlutterRenderer renderer = new FlutterRenderer();
    private final AccessibilityChannel accessibilityChannel = new AccessibilityChannel();
    private final PlatformViewsController platformViewsController;

    public FlutterEngine(Context context) {
        platformViewsController = new PlatformViewsController(context, dartExecutor);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public FlutterRenderer getRenderer() {
        return renderer;
    }

    public AccessibilityChannel getAccessibilityChannel() {
        return accessibilityChannel;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }
}

// Stand-in for the Flutter embedding's AccessibilityBridge: listens to the AccessibilityManager and reports changes to
// its OnAccessibilityChangeListener; release() detaches it from the PlatformViewsController and stops listening.
// No semantics tree (no Dart side).
package io.flutter.view;

import android.content.ContentResolver;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import io.flutter.embedding.engine.systemchannels.AccessibilityChannel;
import io.flutter.plugin.platform.PlatformViewsController;

public class AccessibilityBridge {
    private final AccessibilityManager accessibilityManager;
    private final PlatformViewsController platformViewsController;
    private final AccessibilityManager.AccessibilityStateChangeListener accessibilityStateChangeListener;
    private OnAccessibilityChangeListener onAccessibilityChangeListener;

    /**
     * The root view, accessibility channel and content resolver are ignored in this stub, unlike
     * Flutter, which uses them to serve the semantics tree, exchange accessibility channel
     * messages and observe system settings.
     */
    public AccessibilityBridge(View rootAccessibilityView, AccessibilityChannel accessibilityChannel,
                               AccessibilityManager accessibilityManager, ContentResolver contentResolver,
                               PlatformViewsController platformViewsController) {
        this.accessibilityManager = accessibilityManager;
        this.platformViewsController = platformViewsController;
        accessibilityStateChangeListener = enabled -> {
            if (onAccessibilityChangeListener != null) {
                onAccessibilityChangeListener.onAccessibilityChanged(enabled, accessibilityManager.isTouchExplorationEnabled());
            }
        };
        accessibilityManager.addAccessibilityStateChangeListener(accessibilityStateChangeListener);
    }

    public void setOnAccessibilityChangeListener(OnAccessibilityChangeListener listener) {
        onAccessibilityChangeListener = listener;
    }

    public void release() {
        platformViewsController.detachAccessibilityBridge();
        setOnAccessibilityChangeListener(null);
        accessibilityManager.removeAccessibilityStateChangeListener(accessibilityStateChangeListener);
    }

    public interface OnAccessibilityChangeListener {
        void onAccessibilityChanged(boolean isAccessibilityEnabled, boolean isTouchExplorationEnabled);
    }
}

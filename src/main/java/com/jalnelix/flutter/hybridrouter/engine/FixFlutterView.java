/*
 * Extends FlutterView to guard a few parent callbacks and to adjust private parent state through
 * reflection. After each engine attach, it replaces the AccessibilityBridge the parent built with
 * a new one made from the engine's channels. It keeps the parent's accessibility listener and
 * registers the new bridge with the platform views controller. When the parent's detach throws a
 * NullPointerException, the exception message selects a manual clean-up. Reflection failures are
 * printed and never rethrown, so attach and detach return normally even when the adjustments do
 * not happen.
 */
package com.jalnelix.flutter.hybridrouter.engine;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStructure;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.android.TransparencyMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.plugin.editing.TextInputPlugin;
import io.flutter.view.AccessibilityBridge;

import java.lang.reflect.Field;

public class FixFlutterView extends FlutterView {

    public FixFlutterView(Context context, RenderMode renderMode, TransparencyMode transparencyMode) {
        super(context, renderMode, transparencyMode);
    }

    public FixFlutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean checkInputConnectionProxy(View view) {
        // A null proxy view gets false here instead of being passed to the parent.
        if (view == null) {
            return false;
        }
        return super.checkInputConnectionProxy(view);
    }

    // 用新的AccessibilityBridge替换父类创建的实例
    @Override
    public void attachToFlutterEngine(FlutterEngine engine) {
        // The parent attach runs first, so the bridge it built can be read back, released and
        // replaced.
        super.attachToFlutterEngine(engine);
        try {
            // The code reads this private parent field as an AccessibilityBridge. If the lookup or
            // cast fails, the catch below leaves the parent's bridge unchanged.
            Field graphicsContextField = FlutterView.class
                    .getDeclaredField("H");
            graphicsContextField.setAccessible(true);
            // 释放旧的AccessibilityBridge
            AccessibilityBridge oldGraphicsContext = (AccessibilityBridge) graphicsContextField.get(this);
            // The listener is cleared before release, so the old bridge stops reporting changes to
            // the view.
            oldGraphicsContext.setOnAccessibilityChangeListener(null);
            oldGraphicsContext.release();

            // 新的AccessibilityBridge
            AccessibilityBridge graphicsContext = new AccessibilityBridge(this,
                    engine.getAccessibilityChannel(),
                    (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE),
                    this.getContext().getContentResolver(),
                    engine.getPlatformViewsController());
            // The code reads this private field as an OnAccessibilityChangeListener. That listener
            // moves to the new bridge, so accessibility changes still reach the view.
            Field embeddingListenerField = FlutterView.class
                    .getDeclaredField("L");
            embeddingListenerField.setAccessible(true);
            // 沿用FlutterView原有的无障碍状态监听
            graphicsContext.setOnAccessibilityChangeListener((AccessibilityBridge.OnAccessibilityChangeListener) embeddingListenerField.get(this));

            // The controller receives the new bridge before the field is overwritten, so the two
            // point at the same instance.
            engine.getPlatformViewsController().attachAccessibilityBridge(graphicsContext);
            // 将新的AccessibilityBridge赋值给字段
            graphicsContextField.set(this, graphicsContext);
        } catch (Throwable tr) {
            // Any failure, including a missing field or a failed cast, is only printed; the engine
            // attach above has already completed.
            tr.printStackTrace();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes that arrive while no engine is attached are dropped rather than
        // forwarded.
        if (isAttachedToFlutterEngine()) {
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onProvideAutofillVirtualStructure(ViewStructure structure, int flags) {
        // An exception while building the autofill structure is printed and swallowed, so the
        // structure keeps whatever was added before the failure.
        try {
            super.onProvideAutofillVirtualStructure(structure, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void detachFromFlutterEngine() {
        // Only NullPointerException is caught; any other exception from the parent detach
        // propagates. The message text picks the recovery, and a null or empty message gets no
        // recovery beyond printing.
        try {
            super.detachFromFlutterEngine();
        } catch (NullPointerException exception) {
            exception.printStackTrace();
            String message = exception.getMessage();
            if (!TextUtils.isEmpty(message)) {
                // A message containing "AccessibilityBridge" triggers both clean-up blocks below;
                // one containing "Surface" only clears the engine field.
                if (message.contains(("AccessibilityBridge"))) {
                    //finish detaching from the renderer
                    try {
                        // The code reads this field as the attached FlutterEngine; it sets the
                        // field at 137 to false.
                        Field client = FlutterView.class.getDeclaredField("z");
                        client.setAccessible(true);

                        Field isAttachedField = FlutterView.class.getDeclaredField("y");
                        isAttachedField.setAccessible(true);
                        isAttachedField.set(this, false);

                        // The renderer is fetched before 148 clears the engine field, since it can
                        // no longer be reached afterwards.
                        FlutterRenderer renderer = ((FlutterEngine) client.get(this)).getRenderer();

                        Field mNativeViewField = FlutterView.class.getDeclaredField("N");
                        mNativeViewField.setAccessible(true);
                        // This field is read as a FlutterUiDisplayListener. The steps then run in
                        // order: the listener is removed, surface rendering stops and semantics
                        // are turned off.
                        renderer.removeIsDisplayingFlutterUiListener((io.flutter.embedding.engine.renderer.FlutterUiDisplayListener) mNativeViewField.get(this));
                        renderer.stopRenderingToSurface();
                        renderer.setSemanticsEnabled(false);
                        client.set(this, null);

                        // The code reads this field as a RenderSurface and detaches it last. An
                        // exception at any earlier step skips it.
                        Field accessibilityBridgeField = FlutterView.class.getDeclaredField("v");
                        accessibilityBridgeField.setAccessible(true);
                        ((io.flutter.embedding.engine.renderer.RenderSurface) accessibilityBridgeField.get(this)).detachFromRenderer();

                    } catch (Exception e) {
                        // Exceptions and other Throwables are handled alike: printed, with the
                        // remaining steps of this block skipped.
                        e.printStackTrace();
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }

                    //fix input.
                    try {
                        // This block runs even if the one above failed. It reads the field as a
                        // TextInputPlugin, restarts input on this view and then destroys the
                        // plugin.
                        Field client = FlutterView.class.getDeclaredField("C");
                        client.setAccessible(true);
                        TextInputPlugin textInputPlugin = (TextInputPlugin) client.get(this);
                        InputMethodManager imm = textInputPlugin.getInputMethodManager();
                        imm.restartInput(this);
                        textInputPlugin.destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                } else if (message.contains("Surface")) {
                    // drop the engine reference
                    try {
                        // For a "Surface" message only the field read above as the engine is set
                        // to null; the renderer is left untouched.
                        Field client = FlutterView.class.getDeclaredField("z");
                        client.setAccessible(true);
                        client.set(this, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
            }

        }
    }

}

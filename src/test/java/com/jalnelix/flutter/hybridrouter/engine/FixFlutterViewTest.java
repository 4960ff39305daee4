/*
 * Checks FixFlutterView's attach step by reading private fields through reflection. An attachment
 * listener captures the value of FlutterView field H while attach runs; after attach the test
 * compares that value with the field's final value and with what the platform views controller
 * holds. It then enables accessibility to see the view start drawing.
 */
package com.jalnelix.flutter.hybridrouter.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.accessibility.AccessibilityManager;

import io.flutter.embedding.android.*;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformViewsController;
import io.flutter.view.AccessibilityBridge;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FixFlutterViewTest {

    /**
     * Looks the field up on the given class rather than the runtime class, so fields declared on a
     * superclass can be read; any reflective failure fails the test as an AssertionError.
     */
    private static Object field(Object owner, Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // Attach releases the parent's AccessibilityBridge and puts its own, reporting to the view, in its place.
    @Test
    public void attachesWithItsOwnAccessibilityBridge() {
        Context app = RuntimeEnvironment.getApplication();
        FlutterEngine engine = new FlutterEngine(app);
        PlatformViewsController controller = engine.getPlatformViewsController();
        FixFlutterView view = new FixFlutterView(app, RenderMode.surface, TransparencyMode.opaque);
        AtomicReference<Object> parentBridge = new AtomicReference<>();
        view.addFlutterEngineAttachmentListener(new FlutterView.FlutterEngineAttachmentListener() {
            @Override
            public void onFlutterEngineAttachedToFlutterView(FlutterEngine e) {
                // The listener runs inside attach, so it records the value present before attach
                // returns.
                parentBridge.set(field(view, FlutterView.class, "H"));
            }

            @Override
            public void onFlutterEngineDetachedFromFlutterView() {
            }
        });
        view.attachToFlutterEngine(engine);
        Object bridge = field(view, FlutterView.class, "H");
        assertNotNull(parentBridge.get());
        // After attach the field holds a different object, and the earlier one has its change
        // listener cleared.
        assertNotSame(parentBridge.get(), bridge);
        assertNull(field(parentBridge.get(), AccessibilityBridge.class, "onAccessibilityChangeListener"));
        // The platform views controller holds the same object as the field.
        assertSame(bridge, field(controller, PlatformViewsController.class, "accessibilityBridge"));
        // The view starts with drawing off and turns it on only after accessibility is enabled and
        // the main looper runs the change callback.
        assertTrue(view.willNotDraw());
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.willNotDraw());
    }
}

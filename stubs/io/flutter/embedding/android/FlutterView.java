// Stand-in for the Flutter embedding's FlutterView: a FrameLayout holding a render surface. attachToFlutterEngine
// attaches the surface to the engine's renderer, listens to it for the first frame, and creates the TextInputPlugin
// and the AccessibilityBridge (attached to the engine's PlatformViewsController); detachFromFlutterEngine undoes that
// and releases the bridge. The private fields carry the real (obfuscated) engine's names, which FixFlutterView reads
// reflectively: v RenderSurface, z FlutterEngine, y attached, C TextInputPlugin, H AccessibilityBridge,
// L OnAccessibilityChangeListener, N the renderer's FlutterUiDisplayListener.
package io.flutter.embedding.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;
import io.flutter.embedding.engine.renderer.RenderSurface;
import io.flutter.plugin.editing.TextInputPlugin;
import io.flutter.view.AccessibilityBridge;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FlutterView extends FrameLayout {
    private RenderSurface v;
    private FlutterEngine z;
    private boolean y;
    private TextInputPlugin C;
    private AccessibilityBridge H;
    private boolean isFlutterUiDisplayed;
    private final Set<FlutterUiDisplayListener> flutterUiDisplayListeners = new CopyOnWriteArraySet<>();
    private final Set<FlutterEngineAttachmentListener> flutterEngineAttachmentListeners = new CopyOnWriteArraySet<>();
    private final AccessibilityBridge.OnAccessibilityChangeListener L =
            (isAccessibilityEnabled, isTouchExplorationEnabled) -> setWillNotDraw(!(isAccessibilityEnabled || isTouchExplorationEnabled));
    private final FlutterUiDisplayListener N = new FlutterUiDisplayListener() {
        @Override
        public void onFlutterUiDisplayed() {
            isFlutterUiDisplayed = true;
            for (FlutterUiDisplayListener listener : flutterUiDisplayListeners) {
                listener.onFlutterUiDisplayed();
            }
        }

        @Override
        public void onFlutterUiNoLongerDisplayed() {
            isFlutterUiDisplayed = false;
            for (FlutterUiDisplayListener listener : flutterUiDisplayListeners) {
                listener.onFlutterUiNoLongerDisplayed();
            }
        }
    };

    /**
     * renderMode and transparencyMode are ignored: the surface is always a plain View, where the
     * embedding builds a FlutterSurfaceView or FlutterTextureView from them.
     */
    public FlutterView(Context context, RenderMode renderMode, TransparencyMode transparencyMode) {
        super(context);
        init();
    }

    public FlutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        RenderSurfaceView surface = new RenderSurfaceView(getContext());
        v = surface;
        addView(surface);
    }

    /**
     * Unlike the embedding, attaching does no keyboard, mouse-cursor, localization, user-settings
     * or viewport-metrics setup and sends nothing to the engine. Only the renderer, the
     * first-frame listener, text input and accessibility are wired.
     */
    public void attachToFlutterEngine(FlutterEngine flutterEngine) {
        if (isAttachedToFlutterEngine()) {
            if (flutterEngine == z) {
                return;
            }
            detachFromFlutterEngine();
        }
        z = flutterEngine;
        FlutterRenderer renderer = flutterEngine.getRenderer();
        isFlutterUiDisplayed = renderer.isDisplayingFlutterUi();
        v.attachToRenderer(renderer);
        renderer.addIsDisplayingFlutterUiListener(N);
        C = new TextInputPlugin(this);
        H = new AccessibilityBridge(this, flutterEngine.getAccessibilityChannel(),
                (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE),
                getContext().getContentResolver(), flutterEngine.getPlatformViewsController());
        H.setOnAccessibilityChangeListener(L);
        flutterEngine.getPlatformViewsController().attachAccessibilityBridge(H);
        y = true;
        for (FlutterEngineAttachmentListener listener : flutterEngineAttachmentListeners) {
            listener.onFlutterEngineAttachedToFlutterView(flutterEngine);
        }
    }

    public void detachFromFlutterEngine() {
        if (!isAttachedToFlutterEngine()) {
            return;
        }
        for (FlutterEngineAttachmentListener listener : flutterEngineAttachmentListeners) {
            listener.onFlutterEngineDetachedFromFlutterView();
        }
        H.release();
        H = null;
        C.getInputMethodManager().restartInput(this);
        C.destroy();
        FlutterRenderer renderer = z.getRenderer();
        isFlutterUiDisplayed = false;
        renderer.removeIsDisplayingFlutterUiListener(N);
        renderer.stopRenderingToSurface();
        renderer.setSemanticsEnabled(false);
        v.detachFromRenderer();
        z = null;
        y = false;
    }

    public boolean isAttachedToFlutterEngine() {
        return z != null && y;
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return z;
    }

    public boolean hasRenderedFirstFrame() {
        return isFlutterUiDisplayed;
    }

    public void addOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        flutterUiDisplayListeners.add(listener);
    }

    public void removeOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        flutterUiDisplayListeners.remove(listener);
    }

    public void addFlutterEngineAttachmentListener(FlutterEngineAttachmentListener listener) {
        flutterEngineAttachmentListeners.add(listener);
    }

    public void removeFlutterEngineAttachmentListener(FlutterEngineAttachmentListener listener) {
        flutterEngineAttachmentListeners.remove(listener);
    }

    public interface FlutterEngineAttachmentListener {
        void onFlutterEngineAttachedToFlutterView(FlutterEngine engine);

        void onFlutterEngineDetachedFromFlutterView();
    }

    // The render surface (the real FlutterRenderSurfaceView): stops the renderer when detached from it.
    private static final class RenderSurfaceView extends View implements RenderSurface {
        private FlutterRenderer renderer;

        RenderSurfaceView(Context context) {
            super(context);
        }

        @Override
        public void attachToRenderer(FlutterRenderer renderer) {
            // Only stores the renderer. The embedding's surface starts rendering to its Surface
            // once that exists, so here the renderer is never given a surface, and the first frame
            // has to be signalled by calling onFirstFrame.
            this.renderer = renderer;
        }

        @Override
        public void detachFromRenderer() {
            if (renderer != null) {
                renderer.stopRenderingToSurface();
                renderer = null;
            }
        }
    }
}

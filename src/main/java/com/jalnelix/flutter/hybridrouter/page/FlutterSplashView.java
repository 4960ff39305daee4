package com.jalnelix.flutter.hybridrouter.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

/**
 * A view that shows a {@link FlutterView} with a splash screen on top of it until the Flutter UI
 * has been displayed.
 */
public class FlutterSplashView extends FrameLayout {
    private FlutterView flutterView;
    private View splashView;

    /**
     * Removes the splash once Flutter draws its first frame. The splash is not shown again when
     * the UI stops displaying.
     */
    private final FlutterUiDisplayListener firstFrameListener = new FlutterUiDisplayListener() {
        @Override
        public void onFlutterUiDisplayed() {
            removeSplashView(FlutterSplashView.this);
        }

        @Override
        public void onFlutterUiNoLongerDisplayed() {
            // no-op
        }
    };

    private final FlutterView.FlutterEngineAttachmentListener attachListener = new FlutterView.FlutterEngineAttachmentListener() {
        @Override
        public void onFlutterEngineAttachedToFlutterView(FlutterEngine engine) {
            // Reruns showFlutterView with the same views, which removes and re-adds both before
            // choosing a branch again.
            flutterView.removeFlutterEngineAttachmentListener(this);
            showFlutterView(flutterView, splashView);
        }
        @Override
        public void onFlutterEngineDetachedFromFlutterView() {
            // no-op
        }
    };

    public FlutterSplashView(Context context) {
        super(context);
    }

    public FlutterSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlutterSplashView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    /**
     * Shows a specific {@link FlutterView} (which represents a Flutter UI), replacing any previous
     * {@link FlutterView}.
     *
     * The splash screen, if provided, will be displayed until the {@link FlutterView} renders its
     * first frame.
     */
    public void showFlutterView(FlutterView flutterView, View splashScreenView) {
        // Remove listener and old FlutterView, if they exist.
        if (this.flutterView != null) {
            this.flutterView.removeOnFirstFrameRenderedListener(firstFrameListener);
            removeView(this.flutterView);
        }

        // Remove old splash, if it exists.
        if (this.splashView != null) {
            removeView(this.splashView);
        }

        // Show the new FlutterView and splash.
        this.flutterView = flutterView;
        addView(this.flutterView);
        this.splashView = splashScreenView;
        // With a null splash, only the FlutterView is shown and no listener is registered.
        if (splashScreenView != null) {
            // If the FlutterView provided to this method was already attached then immediately
            // provide the splash screen. If it's not yet attached then wait for it to finish attaching
            // before providing the splash screen.
            boolean isFlutterViewAttached = flutterView.isAttachedToFlutterEngine() && !flutterView.hasRenderedFirstFrame();

            // When isAttachedToFlutterEngine() and hasRenderedFirstFrame() both hold, neither branch runs and no splash is added.
            if (isFlutterViewAttached) {
                // The FlutterView is already attached. Provide a splash screen until the Flutter UI is
                // rendered.
                addView(splashScreenView);
                flutterView.addOnFirstFrameRenderedListener(firstFrameListener);
            } else if (!flutterView.isAttachedToFlutterEngine()) {
                // The FlutterView is not yet attached. Wait until it's attached, and then provide a
                // splash screen until the Flutter UI is rendered.
                flutterView.addFlutterEngineAttachmentListener(attachListener);
            }
        }
    }

    /**
     * Does nothing when no splash is set.
     */
    static void removeSplashView(FlutterSplashView flutterSplashView) {
        if (flutterSplashView.splashView != null)
            flutterSplashView.removeView(flutterSplashView.splashView);
    }
}

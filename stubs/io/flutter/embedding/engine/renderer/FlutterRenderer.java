// Stand-in for the Flutter embedding's FlutterRenderer: nothing is drawn; it tracks whether Flutter UI is displayed
// and tells its FlutterUiDisplayListeners. A run signals "first frame rendered" with onFirstFrame() (in the real
// engine FlutterJNI.onFirstFrame); stopRenderingToSurface() ends the display.
package io.flutter.embedding.engine.renderer;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FlutterRenderer {
    private final Set<FlutterUiDisplayListener> flutterUiDisplayListeners = new CopyOnWriteArraySet<>();
    private boolean isDisplayingFlutterUi;

    public boolean isDisplayingFlutterUi() {
        return isDisplayingFlutterUi;
    }

    public void addIsDisplayingFlutterUiListener(FlutterUiDisplayListener listener) {
        flutterUiDisplayListeners.add(listener);
        if (isDisplayingFlutterUi) {
            listener.onFlutterUiDisplayed();
        }
    }

    public void removeIsDisplayingFlutterUiListener(FlutterUiDisplayListener listener) {
        flutterUiDisplayListeners.remove(listener);
    }

    public void onFirstFrame() {
        isDisplayingFlutterUi = true;
        for (FlutterUiDisplayListener listener : flutterUiDisplayListeners) {
            listener.onFlutterUiDisplayed();
        }
    }

    public void stopRenderingToSurface() {
        if (isDisplayingFlutterUi) {
            isDisplayingFlutterUi = false;
            for (FlutterUiDisplayListener listener : flutterUiDisplayListeners) {
                listener.onFlutterUiNoLongerDisplayed();
            }
        }
    }

    public void setSemanticsEnabled(boolean enabled) {
        // no semantics tree without a Dart side
    }
}

// Stand-in for the Flutter embedding's FlutterUiDisplayListener: told when Flutter UI starts/stops being displayed.
package io.flutter.embedding.engine.renderer;

public interface FlutterUiDisplayListener {
    void onFlutterUiDisplayed();

    void onFlutterUiNoLongerDisplayed();
}

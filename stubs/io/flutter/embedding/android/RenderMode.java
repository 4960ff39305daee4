// Stand-in for the Flutter embedding's RenderMode (how a FlutterView renders; nothing is drawn here).
package io.flutter.embedding.android;

public enum RenderMode {
    surface,
    texture,
    image
}

// Stand-in for the Flutter embedding's TransparencyMode (whether a FlutterView is opaque; nothing is drawn here).
package io.flutter.embedding.android;

public enum TransparencyMode {
    opaque,
    transparent
}

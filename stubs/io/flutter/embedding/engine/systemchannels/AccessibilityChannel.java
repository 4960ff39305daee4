// Stand-in for the Flutter embedding's AccessibilityChannel: only handed to the AccessibilityBridge; no Dart side sends
// accessibility messages here.
package io.flutter.embedding.engine.systemchannels;

public class AccessibilityChannel {
}

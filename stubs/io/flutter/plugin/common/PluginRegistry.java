// Stand-in for the Flutter embedding's PluginRegistry: only used as a parameter type here; no member is called.
package io.flutter.plugin.common;

public interface PluginRegistry {
}

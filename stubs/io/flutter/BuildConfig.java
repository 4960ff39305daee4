// Stand-in for the Flutter embedding's io.flutter.BuildConfig, with the release engine's values. Not final, so a run
// can pick the engine's build mode; FlutterApplicationInfoHooker reads DEBUG and JIT_RELEASE reflectively.
package io.flutter;

public final class BuildConfig {
    public static boolean DEBUG = false;
    public static boolean JIT_RELEASE = false;
}

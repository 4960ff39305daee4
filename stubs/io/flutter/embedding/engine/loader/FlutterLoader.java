// Stand-in for the Flutter embedding's FlutterLoader: startInitialization(context) reads, once, what the real loader
// reads — context.getApplicationContext()'s PackageManager.getApplicationInfo(packageName, GET_META_DATA): the
// meta-data keys <FlutterLoader class name>.aot-shared-library-name / .vm-snapshot-data / .isolate-snapshot-data /
// .flutter-assets-dir and nativeLibraryDir. A run reads them with getFlutterApplicationInfo() (not in the real API).
// No native library is loaded.
package io.flutter.embedding.engine.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FlutterLoader {
    private static final String PREFIX = FlutterLoader.class.getName();
    private FlutterApplicationInfo flutterApplicationInfo;
    private boolean initialized;

    public void startInitialization(Context applicationContext) {
        if (flutterApplicationInfo != null) {
            return;
        }
        Context appContext = applicationContext.getApplicationContext();
        ApplicationInfo appInfo;
        try {
            appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        Bundle metaData = appInfo.metaData;
        flutterApplicationInfo = new FlutterApplicationInfo(getString(metaData, PREFIX + ".aot-shared-library-name"),
                getString(metaData, PREFIX + ".vm-snapshot-data"), getString(metaData, PREFIX + ".isolate-snapshot-data"),
                getString(metaData, PREFIX + ".flutter-assets-dir"), appInfo.nativeLibraryDir);
    }

    private static String getString(Bundle metaData, String key) {
        return metaData == null ? null : metaData.getString(key, null);
    }

    public void ensureInitializationComplete(Context applicationContext, String[] args) {
        if (flutterApplicationInfo == null) {
            throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
        }
        initialized = true;
    }

    public boolean initialized() {
        return initialized;
    }

    public FlutterApplicationInfo getFlutterApplicationInfo() {
        return flutterApplicationInfo;
    }
}

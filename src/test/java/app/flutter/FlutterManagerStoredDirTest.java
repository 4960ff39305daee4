/*
 * Checks that the Flutter loader's application info is rewritten when a directory of downloaded
 * libraries is stored, and left alone otherwise. Each case resets the injector and restarts loader
 * initialisation with a HookedContext pointed at a directory, then reads back
 * FlutterApplicationInfo. BuildConfig flags and the stored isDebug value decide between the AOT
 * library paths, the JIT snapshot names and the app's own native dir.
 */
package app.flutter;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Build;

import app.storage.MmkvStore;

import com.obletec.core.flutter.hook.HookedContext;

import io.flutter.BuildConfig;
import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.loader.FlutterApplicationInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlutterManagerStoredDirTest {

    /**
     * Writes a one-byte file under the folder named for the current ABI, with armeabi mapped to
     * armeabi-v7a, and returns its path for comparison.
     */
    private static String lib(File dir, String name) throws Exception {
        File file = new File(dir, ("armeabi".equals(Build.CPU_ABI) ? "armeabi-v7a" : Build.CPU_ABI) + "/" + name);
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), new byte[] {1}).toString();
    }

    private static FlutterApplicationInfo load(File dir) {
        // Resetting the injector forces a new loader, so each call initialises afresh instead of
        // reusing the previous info.
        FlutterInjector.reset();
        FlutterInjector.instance().flutterLoader().startInitialization(new HookedContext(dir.getAbsolutePath()));
        return FlutterInjector.instance().flutterLoader().getFlutterApplicationInfo();
    }

    // A stored existing dir: the loader's meta-data comes through HookedContext -> PackageManagerHook ->
    // FlutterApplicationInfoHooker, per build mode and the stored isDebug flag.
    @Test
    public void storedDirectoryHooksLoaderMetaData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String appLibDir = app.getApplicationInfo().nativeLibraryDir;
        File dir = new File(app.getFilesDir(), "remote");
        String libapp = lib(dir, "libapp.so");
        String libflutter = lib(dir, "libflutter.so");
        // The stored flutter_path is the existing directory that FlutterManager.init is expected
        // to hook.
        MmkvStore.getInstance().getKv("flutter").putString("flutter_path", dir.getAbsolutePath());
        FlutterManager.getInstance().init();
        FlutterApplicationInfo info = FlutterInjector.instance().flutterLoader().getFlutterApplicationInfo();
        assertEquals(libapp, info.aotSharedLibraryName);
        assertEquals(new File(libflutter).getParent(), info.nativeLibraryDir);
        assertNull(info.vmSnapshotData);
        // release build without the files: unchanged
        info = load(app.getCacheDir());
        assertNull(info.aotSharedLibraryName);
        assertEquals(appLibDir, info.nativeLibraryDir);

        // The BuildConfig flags are changed globally and later checks depend on the values set
        // here, so the order of these steps matters.
        BuildConfig.DEBUG = true;
        info = load(dir);
        assertEquals("vm_snapshot_data", info.vmSnapshotData);
        assertEquals("isolate_snapshot_data", info.isolateSnapshotData);
        assertEquals("flutter_assets", info.flutterAssetsDir);
        assertNull(info.aotSharedLibraryName);
        BuildConfig.DEBUG = false;
        BuildConfig.JIT_RELEASE = true;
        assertEquals("vm_snapshot_data", load(dir).vmSnapshotData);

        // With isDebug stored, the hooked directory is ignored and the app's native dir is used
        // again.
        MmkvStore.getInstance().getKv("flutter").putString("isDebug", "true");
        info = load(dir);
        assertNull(info.vmSnapshotData);
        assertEquals(appLibDir, info.nativeLibraryDir);
    }
}

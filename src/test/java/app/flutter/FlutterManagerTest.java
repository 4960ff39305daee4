package app.flutter;

import static org.junit.Assert.*;

import android.app.Application;

import io.flutter.BuildConfig;
import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.loader.FlutterApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlutterManagerTest {

    // No stored flutter_path: the loader reads the application's own info (no hooked keys even in a debug
    // build), the router gets an engine; a later initWithEngine does nothing.
    @Test
    public void initWithoutStoredPathStartsLoaderOnApplicationOnce() {
        Application app = RuntimeEnvironment.getApplication();
        BuildConfig.DEBUG = true;
        FlutterManager.getInstance().init();
        FlutterApplicationInfo info = FlutterInjector.instance().flutterLoader().getFlutterApplicationInfo();
        assertTrue(FlutterInjector.instance().flutterLoader().initialized());
        assertNull(info.vmSnapshotData);
        assertEquals(app.getApplicationInfo().nativeLibraryDir, info.nativeLibraryDir);
        FlutterEngine engine = f.j.a.a.a.e().getEngine();
        assertNotNull(engine);

        FlutterInjector.reset();
        FlutterManager.getInstance().initWithEngine(new FlutterEngine(app));
        assertNull(FlutterInjector.instance().flutterLoader().getFlutterApplicationInfo());
        assertSame(engine, f.j.a.a.a.e().getEngine());
    }
}

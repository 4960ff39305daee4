package app.flutter;

import static org.junit.Assert.*;

import android.app.Application;

import app.storage.MmkvStore;

import io.flutter.BuildConfig;
import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlutterManagerEngineTest {

    // initWithEngine ignores a stored path, starts the loader on the application and hands the engine to the
    // router; a later init does nothing.
    @Test
    public void initWithEngineHandsEngineToRouterOnce() {
        Application app = RuntimeEnvironment.getApplication();
        BuildConfig.DEBUG = true;
        MmkvStore.getInstance().getKv("flutter").putString("flutter_path", app.getFilesDir().getAbsolutePath());
        FlutterEngine engine = new FlutterEngine(app);
        FlutterManager.getInstance().initWithEngine(engine);
        assertSame(engine, f.j.a.a.a.e().getEngine());
        assertTrue(FlutterInjector.instance().flutterLoader().initialized());
        assertNull(FlutterInjector.instance().flutterLoader().getFlutterApplicationInfo().vmSnapshotData);

        FlutterInjector.reset();
        FlutterManager.getInstance().init();
        assertNull(FlutterInjector.instance().flutterLoader().getFlutterApplicationInfo());
        assertSame(engine, f.j.a.a.a.e().getEngine());
    }
}

package app.flutter;

import com.obletec.core.flutter.hook.HookedContext;
import com.jalnelix.flutter.hybridrouter.page.FlutterRouteOptions;
import com.jalnelix.flutter.hybridrouter.page.HybridFlutterActivity;
import com.jalnelix.flutter.hybridrouter.page.e_2;

import app.storage.MmkvStore;
import app.util.AppHolder;
import app.util.StringUtils;

import io.flutter.FlutterInjector;

import java.io.File;

/**
 * Sets up Flutter at most once per process. After either init method completes, later calls to
 * both do nothing.
 */
public class FlutterManager {
    private static FlutterManager instance = null;
    private boolean initialized = false;

    private FlutterManager() {
    }

    public static FlutterManager getInstance() {
        if (instance == null) {
            instance = new FlutterManager();
        }
        return instance;
    }

    /**
     * A null or nonexistent directory falls back to the application context. Otherwise a
     * HookedContext built on the directory path is passed to startInitialization, which runs before ensureInitializationComplete as in
     * initWithEngine.
     */
    private void setupFlutter(File flutterDir) {
        if (flutterDir == null || !flutterDir.exists()) {
            FlutterInjector.instance().flutterLoader().startInitialization(AppHolder.getApplication());
        } else {
            FlutterInjector.instance().flutterLoader().startInitialization(new HookedContext(flutterDir.getAbsolutePath()));
        }
        FlutterInjector.instance().flutterLoader().ensureInitializationComplete(AppHolder.getApplication(), new String[0]);
        f.j.a.a.a.e().g(AppHolder.getApplication());
    }

    public void init() {
        if (!initialized) {
            // An empty or missing stored path takes the same route as a missing directory.
            String path = MmkvStore.getInstance().getKv("flutter").getString("flutter_path", "");
            if (StringUtils.isNotEmpty(path)) {
                File file = new File(path);
                setupFlutter(file);
            } else {
                setupFlutter(null);
            }
            f.j.a.a.a.e().n(new com.jalnelix.flutter.hybridrouter.page.a() {
                @Override
                public void a(e_2 page) {

                }

                @Override
                public boolean b(e_2 page, FlutterRouteOptions flutterRouteOptions, int requestCode) {
                    HybridFlutterActivity.b_2 builder = HybridFlutterActivity.newBuilder();
                    builder.b(flutterRouteOptions);
                    page.startActivityForResult(builder.a(page.getContext(), HybridFlutterActivity.class), requestCode);
                    return true;
                }
            });
            // Set only after setup returns, so a setup exception leaves the flag false and init
            // can run again.
            initialized = true;
        }
    }

    /**
     * Ignores the stored flutter_path and always uses the application context. The caller's engine
     * is handed to m instead of calling g.
     */
    public void initWithEngine(io.flutter.embedding.engine.FlutterEngine engine) {
        if (!initialized) {
            FlutterInjector.instance().flutterLoader().startInitialization(AppHolder.getApplication());
            FlutterInjector.instance().flutterLoader().ensureInitializationComplete(AppHolder.getApplication(), new String[0]);
            f.j.a.a.a.e().m(engine);
            f.j.a.a.a.e().n(new com.jalnelix.flutter.hybridrouter.page.a() {
                @Override
                public void a(e_2 page) {

                }

                @Override
                public boolean b(e_2 page, FlutterRouteOptions flutterRouteOptions, int requestCode) {
                    HybridFlutterActivity.b_2 builder = HybridFlutterActivity.newBuilder();
                    builder.b(flutterRouteOptions);
                    page.startActivityForResult(builder.a(page.getContext(), HybridFlutterActivity.class), requestCode);
                    return true;
                }
            });
            initialized = true;
        }
    }
}

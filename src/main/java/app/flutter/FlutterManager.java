/*
 * Starts the Flutter loader and the hybrid router at most once per manager instance, through one
 * of two entry points. init reads an optional stored Flutter directory path. initWithEngine
 * attaches an engine supplied by the caller instead. Both share the initialized flag, so whichever
 * completes first turns every later call to either method into a no-op. Each entry point installs
 * a page opener that launches HybridFlutterActivity for a result.
 */
package app.flutter;

import com.obletec.core.flutter.hook.HookedContext;
import com.jalnelix.flutter.hybridrouter.HybridRouterManager;
import com.jalnelix.flutter.hybridrouter.page.FlutterRouteOptions;
import com.jalnelix.flutter.hybridrouter.page.HybridFlutterActivity;
import com.jalnelix.flutter.hybridrouter.page.FlutterPage;
import com.jalnelix.flutter.hybridrouter.page.PageOpener;

import app.storage.MmkvStore;
import app.util.AppHolder;
import app.util.StringUtils;

import io.flutter.FlutterInjector;

import java.io.File;

public class FlutterManager {
    private static FlutterManager instance = null;
    /**
     * Set only at the end of a completed init path. If anything before it throws, the flag stays
     * false and the next call repeats the whole setup.
     */
    private boolean initialized = false;

    private FlutterManager() {
    }

    /**
     * Creates the manager on the first call.
     */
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
        // Always receives the application context, even when startInitialization got the hooked
        // context. It waits for the loading started just above to finish.
        FlutterInjector.instance().flutterLoader().ensureInitializationComplete(AppHolder.getApplication(), new String[0]);
        // Runs only on the init path; initWithEngine calls setEngine instead.
        HybridRouterManager.getInstance().init(AppHolder.getApplication());
    }

    public void init() {
        if (!initialized) {
            // The path is read from key flutter_path in the MMKV store named "flutter". The
            // default "" means nothing is stored and leads to setupFlutter(null). A non-empty path
            // to a missing directory also falls back inside setupFlutter.
            String path = MmkvStore.getInstance().getKv("flutter").getString("flutter_path", "");
            if (StringUtils.isNotEmpty(path)) {
                File file = new File(path);
                setupFlutter(file);
            } else {
                setupFlutter(null);
            }
            HybridRouterManager.getInstance().setPageOpener(new PageOpener() {
                @Override
                public void a(FlutterPage page) {

                }

                @Override
                public boolean openPage(FlutterPage page, FlutterRouteOptions flutterRouteOptions, int requestCode) {
                    // Builds an intent that carries the route options and starts
                    // HybridFlutterActivity for a result with the caller's requestCode. Returning
                    // true reports the page as opened.
                    HybridFlutterActivity.IntentBuilder builder = HybridFlutterActivity.newBuilder();
                    builder.setRouteOptions(flutterRouteOptions);
                    page.startActivityForResult(builder.build(page.getContext(), HybridFlutterActivity.class), requestCode);
                    return true;
                }
            });
            initialized = true;
        }
    }

    /**
     * Ignores the stored flutter_path and always uses the application context. The caller's engine
     * is handed to setEngine instead of calling init.
     */
    public void initWithEngine(io.flutter.embedding.engine.FlutterEngine engine) {
        if (!initialized) {
            FlutterInjector.instance().flutterLoader().startInitialization(AppHolder.getApplication());
            FlutterInjector.instance().flutterLoader().ensureInitializationComplete(AppHolder.getApplication(), new String[0]);
            // The caller's engine is passed to the router directly, and the router's init is not
            // called on this path.
            HybridRouterManager.getInstance().setEngine(engine);
            HybridRouterManager.getInstance().setPageOpener(new PageOpener() {
                @Override
                public void a(FlutterPage page) {

                }

                @Override
                public boolean openPage(FlutterPage page, FlutterRouteOptions flutterRouteOptions, int requestCode) {
                    HybridFlutterActivity.IntentBuilder builder = HybridFlutterActivity.newBuilder();
                    builder.setRouteOptions(flutterRouteOptions);
                    page.startActivityForResult(builder.build(page.getContext(), HybridFlutterActivity.class), requestCode);
                    return true;
                }
            });
            initialized = true;
        }
    }
}

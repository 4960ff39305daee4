package f.j.a.a;

import android.app.Application;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The hybrid router's manager: the engine its pages run on and the opener of native pages.
 */
public class a {
    private static a instance = null;
    private FlutterEngine engine;
    private com.jalnelix.flutter.hybridrouter.page.a pageOpener;

    private a() {
    }

    public static a e() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    /**
     * Creates the pages' engine for the application, unless one was handed over with m.
     */
    public void g(Application application) {
        if (engine == null) {
            engine = new FlutterEngine(application);
        }
    }

    public void m(FlutterEngine engine) {
        this.engine = engine;
    }

    public void n(com.jalnelix.flutter.hybridrouter.page.a pageOpener) {
        this.pageOpener = pageOpener;
    }

    public FlutterEngine getEngine() {
        return engine;
    }
}

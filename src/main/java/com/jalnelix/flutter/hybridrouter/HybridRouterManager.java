package com.jalnelix.flutter.hybridrouter;

import android.app.Application;

import com.jalnelix.flutter.hybridrouter.page.PageOpener;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The hybrid router's manager: the engine its pages run on and the opener of native pages.
 */
public class HybridRouterManager {
    private static HybridRouterManager instance = null;
    private FlutterEngine engine;
    private PageOpener pageOpener;

    private HybridRouterManager() {
    }

    public static HybridRouterManager getInstance() {
        if (instance == null) {
            instance = new HybridRouterManager();
        }
        return instance;
    }

    /**
     * Creates the pages' engine for the application, unless one was handed over with setEngine.
     */
    public void init(Application application) {
        if (engine == null) {
            engine = new FlutterEngine(application);
        }
    }

    public void setEngine(FlutterEngine engine) {
        this.engine = engine;
    }

    public void setPageOpener(PageOpener pageOpener) {
        this.pageOpener = pageOpener;
    }

    public FlutterEngine getEngine() {
        return engine;
    }
}

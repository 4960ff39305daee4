/*
 * A Flutter activity for the hybrid router. It runs its FlutterView on the router manager's shared
 * engine and invokes the FlutterPageCallback hooks around setup and teardown. The start options
 * arrive as an Intent extra written by IntentBuilder. onCreate registers the page in
 * FlutterPageManager, and onDestroy removes it before detaching the view. startActivityForResult
 * from FlutterPage is met by the Activity's own method.
 */
package com.jalnelix.flutter.hybridrouter.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ComponentActivity;

import com.alibaba.fastjson.JSONObject;
import com.alralor.reader.page.FlutterPageManager;
import com.jalnelix.flutter.hybridrouter.HybridRouterManager;
import com.jalnelix.flutter.hybridrouter.engine.FixFlutterView;

import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.android.TransparencyMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

/**
 * A Flutter page of the hybrid router: a FixFlutterView on the router manager's engine, shown in a
 * FlutterSplashView. While open it is found in FlutterPageManager by the pageId of its start-route
 * arguments.
 */
public class HybridFlutterActivity extends ComponentActivity implements FlutterPage, FlutterPageCallback {
    /**
     * The extra that IntentBuilder writes and onCreate reads back as a Parcelable.
     */
    private static final String EXTRA_ROUTE_OPTIONS = "route_options";

    private FlutterRouteOptions startRouteOptions;
    private FlutterEngine flutterEngine;
    private FixFlutterView flutterView;
    /**
     * Stays null unless the start arguments are a JSONObject, and then the page is neither
     * registered nor removed.
     */
    private String pageId;

    private final FlutterUiDisplayListener firstFrameListener = new FlutterUiDisplayListener() {
        @Override
        public void onFlutterUiDisplayed() {
            // Passes the view's first displayed frame on to the callback method, which subclasses
            // may override.
            onFirstFrameRendered(flutterView);
        }

        @Override
        public void onFlutterUiNoLongerDisplayed() {
        }
    };

    public static IntentBuilder newBuilder() {
        return new IntentBuilder();
    }

    /**
     * Builds the Intent that opens a page with its route options.
     */
    public static class IntentBuilder {
        /**
         * An Intent built without setRouteOptions opens the root route.
         */
        private FlutterRouteOptions routeOptions = FlutterRouteOptions.ROOT_OPTIONS;

        public IntentBuilder setRouteOptions(FlutterRouteOptions routeOptions) {
            this.routeOptions = routeOptions;
            return this;
        }

        public Intent build(Context context, Class<? extends Activity> activityClass) {
            return new Intent(context, activityClass).putExtra(EXTRA_ROUTE_OPTIONS, routeOptions);
        }
    }

    /**
     * The engine is the router manager's; without one the manager creates it for the application.
     * The view is shown with the splash before it attaches, so the splash waits for the attachment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null for an Intent that lacks the extra. The arguments are read from it further
        // down, so the Intent has to come from IntentBuilder.
        startRouteOptions = getIntent().getParcelableExtra(EXTRA_ROUTE_OPTIONS);
        if (HybridRouterManager.getInstance().getEngine() == null) {
            HybridRouterManager.getInstance().init(getApplication());
        }
        flutterEngine = HybridRouterManager.getInstance().getEngine();
        // Called before any view exists on this page, so a subclass can prepare the engine before
        // it renders.
        configureFlutterEngine(flutterEngine);
        flutterView = new FixFlutterView(this, RenderMode.surface, TransparencyMode.opaque);
        flutterView.addOnFirstFrameRenderedListener(firstFrameListener);
        FlutterSplashView flutterSplashView = new FlutterSplashView(this);
        flutterSplashView.showFlutterView(flutterView, provideSplashScreen());
        setContentView(flutterSplashView);
        // Attached only after setContentView. The splash view was handed the unattached view, so
        // it waits for this attachment.
        flutterView.attachToFlutterEngine(flutterEngine);
        afterFlutterViewAttachToEngine(flutterView, flutterEngine);
        if (startRouteOptions.arguments instanceof JSONObject) {
            pageId = ((JSONObject) startRouteOptions.arguments).getString("pageId");
            // From this point other code can find this activity by pageId. A later page with the
            // same pageId replaces this one in the map.
            FlutterPageManager.getInstance().addPage(pageId, this);
        }
    }

    @Override
    protected void onDestroy() {
        if (pageId != null) {
            // Removed first, so no lookup by pageId reaches a page that is being torn down.
            FlutterPageManager.getInstance().removePage(pageId);
        }
        beforeFlutterViewDetachFromEngine(flutterView, flutterEngine);
        // The listener is removed before detaching, so a detached view no longer calls back into
        // this finishing activity.
        flutterView.removeOnFirstFrameRenderedListener(firstFrameListener);
        flutterView.detachFromFlutterEngine();
        // Runs after the view has left the engine. This method itself never destroys the shared
        // engine, which other pages may still use.
        cleanUpFlutterEngine(flutterEngine);
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        // The activity itself is the context that FlutterPage users work with.
        return this;
    }

    @Override
    public FlutterRouteOptions getStartRouteOptions() {
        return startRouteOptions;
    }
}

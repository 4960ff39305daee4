// Stand-in for the Flutter embedding's FlutterActivity (on android.app.Activity): onCreate takes the engine — the
// cached one named by the intent's "cached_engine_id" extra (CachedEngineIntentBuilder), else provideFlutterEngine,
// else a new FlutterEngine — calls configureFlutterEngine and shows a FlutterView attached to it as content view;
// onDestroy detaches the view and calls cleanUpFlutterEngine. getInitialRoute() is the intent's "route" extra.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterActivity extends Activity implements LifecycleOwner {
    private static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private FlutterEngine flutterEngine;
    private FlutterView flutterView;

    public static class CachedEngineIntentBuilder {
        private final Class<? extends FlutterActivity> activityClass;
        private final String cachedEngineId;

        public CachedEngineIntentBuilder(Class<? extends FlutterActivity> activityClass, String engineId) {
            this.activityClass = activityClass;
            this.cachedEngineId = engineId;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass).putExtra(EXTRA_CACHED_ENGINE_ID, cachedEngineId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String cachedEngineId = getIntent().getStringExtra(EXTRA_CACHED_ENGINE_ID);
        // A cached id with no engine in FlutterEngineCache falls back to a new engine here; the
        // embedding throws IllegalStateException instead.
        flutterEngine = cachedEngineId != null ? FlutterEngineCache.getInstance().get(cachedEngineId) : provideFlutterEngine(getContext());
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(getContext());
        }
        configureFlutterEngine(flutterEngine);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        flutterView = new FlutterView(this, RenderMode.surface, TransparencyMode.opaque);
        flutterView.attachToFlutterEngine(flutterEngine);
        setContentView(flutterView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flutterView.detachFromFlutterEngine();
        // No engine is destroyed here, even one this activity created, whereas the embedding
        // destroys an engine it created itself when the activity is destroyed.
        cleanUpFlutterEngine(flutterEngine);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    /**
     * Empty here; the embedding's default registers the generated plugins on the engine.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    }

    public String getInitialRoute() {
        String route = getIntent().getStringExtra("route");
        return route != null ? route : "/";
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }
}

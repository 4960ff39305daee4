/*
 * The app's entry screen: a Flutter page on the shared audio service engine that opens the home
 * route. It builds its launch intent once and caches it, runs the Flutter bootstrap before the
 * embedding starts, and adds the light status bar flag on top of the parent's immersive flags on
 * every focus change.
 */
package com.alralor.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.alralor.reader.bridge.FlutterBootstrap;
import com.alralor.reader.ui.base.ReaderFlutterActivity;
import com.ryanheise.audioservice.AudioServicePlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class MainActivity extends ReaderFlutterActivity  {

    private Intent cachedIntent;

    /**
     * Built on the first call and reused, so every later read sees the same cached-engine id and
     * the same route extra, which FlutterActivity reads as its initial route.
     */
    @Override
    public Intent getIntent() {
        if (cachedIntent == null) {
            // touches the audio service class so its static state is set up first
            int ignored = AudioServicePlugin.A;
            FlutterActivity.CachedEngineIntentBuilder builder = new FlutterActivity.CachedEngineIntentBuilder(MainActivity.class, "audio_service_engine");
            this.cachedIntent = builder.build(this);
            this.cachedIntent.putExtra("route", ReaderFlutterActivity.generatorRouter("home"));
        }
        return cachedIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bootstrap has run before super.onCreate attaches the engine.
        FlutterBootstrap.getInstance().initFlutter(this);
        super.onCreate(getIntent().getExtras());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // super runs first, so the parent's immersive flags are already set when they are read
        // here and ORed with the light status bar flag.
        super.onWindowFocusChanged(hasFocus);
        final Window window = getWindow();
        int uiOptions = window.getDecorView().getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        return AudioServicePlugin.getFlutterEngine(context);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}

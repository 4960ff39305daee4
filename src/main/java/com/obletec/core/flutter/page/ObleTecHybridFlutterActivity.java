/*
 * Hosts a Flutter page inside the hybrid router's activity. A plain white view serves as the
 * splash screen, and configureFlutterEngine registers PluginRegistrant's plugins on the engine.
 * onCreate runs the base activity's setup and then initializes the FlutterManager singleton. The
 * other FlutterPageCallback hooks are empty, so init failure, first frame, attach, detach, system
 * UI and plugin-registry events trigger no extra work here.
 */
package com.obletec.core.flutter.page;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.flutter.FlutterManager;

import com.jalnelix.flutter.hybridrouter.page.HybridFlutterActivity;
import com.jalnelix.flutter.hybridrouter.page.FlutterPageCallback;

import ext.plugins.PluginRegistrant;

import io.flutter.plugin.common.PluginRegistry;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

public class ObleTecHybridFlutterActivity extends HybridFlutterActivity implements FlutterPageCallback {


    @Nullable
    @Override
    public View provideSplashScreen() {
        // 修改启动页背景
        View splash = new View(getContext());
        // The splash view has no content of its own; the ColorDrawable fills its whole bounds with
        // white.
        Drawable splashDrawable = new ColorDrawable(getResources().getColor(android.R.color.white));
        splash.setBackground(splashDrawable);

        return splash;
    }

    @Override
    public void onFlutterInitFailure(@NonNull Throwable e) {

    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        // Plugins reach the engine through this call, while onRegisterPlugin below does nothing.
        PluginRegistrant.registerWith(flutterEngine);
    }

    @Override
    public void cleanUpFlutterEngine(@NonNull FlutterEngine flutterEngine) {

    }

    @Override
    public void onFirstFrameRendered(@NonNull FlutterView flutterView) {

    }

    @Override
    public void afterFlutterViewAttachToEngine(@NonNull FlutterView flutterView, @NonNull FlutterEngine flutterEngine) {

    }

    @Override
    public void beforeFlutterViewDetachFromEngine(@NonNull FlutterView flutterView, @NonNull FlutterEngine flutterEngine) {

    }

    @Override
    public void afterUpdateSystemUiOverlays(@NonNull FlutterView flutterView) {

    }

    @Override
    public void onRegisterPlugin(@NonNull PluginRegistry pluginRegistry) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This comes after super.onCreate, so the base activity has finished its own creation
        // before FlutterManager is initialized.
        FlutterManager.getInstance().init();
    }
}

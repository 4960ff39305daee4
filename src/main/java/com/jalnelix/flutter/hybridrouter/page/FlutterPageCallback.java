package com.jalnelix.flutter.hybridrouter.page;

import android.view.View;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.PluginRegistry;

/**
 * What a hybrid Flutter page lets its subclasses take part in. Every method has an empty default,
 * so an implementation overrides only what it needs.
 */
public interface FlutterPageCallback {
    /**
     * Shown over the FlutterView until the first frame; null shows none.
     */
    default View provideSplashScreen() {
        return null;
    }

    default void onFlutterInitFailure(Throwable e) {
    }

    default void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    default void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    }

    default void onFirstFrameRendered(FlutterView flutterView) {
    }

    default void afterFlutterViewAttachToEngine(FlutterView flutterView, FlutterEngine flutterEngine) {
    }

    default void beforeFlutterViewDetachFromEngine(FlutterView flutterView, FlutterEngine flutterEngine) {
    }

    default void afterUpdateSystemUiOverlays(FlutterView flutterView) {
    }

    default void onRegisterPlugin(PluginRegistry pluginRegistry) {
    }
}

/*
 * Provides no-op defaults for the PlatformView lifecycle callbacks. Subclasses supply the view and
 * handle method calls routed from Flutter through NativeViewFactory.dispatchMethod.
 */
package com.alralor.reader.platformview;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.platform.PlatformView;

/**
 * Base for views NativeViewFactory builds by reflection. Each subclass needs a public (Context,
 * int, JSONObject) constructor.
 */
public abstract class NativeViewBase<T extends View> implements PlatformView {

    @Override
    public abstract T getView();

    @Override
    public void dispose() {

    }

    @Override
    public void onInputConnectionLocked() {

    }

    @Override
    public void onFlutterViewDetached() {

    }

    @Override
    public void onFlutterViewAttached(android.view.View flutterView) {

    }

    @Override
    public void onInputConnectionUnlocked() {

    }

    /**
     * Being private, this blocks the implicit no-argument super() call, so each subclass must call
     * the three-argument constructor.
     */
    private NativeViewBase() {

    }

    public NativeViewBase(Context context, int id, JSONObject args) {

    }

    public abstract void invokeMethod(String method, JSONObject args);
}

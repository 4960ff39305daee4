/*
 * Fallback platform view: an empty Android View that ignores every method call. NativeViewFactory
 * returns it when the requested view class cannot be created.
 */
package com.alralor.reader.platformview;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

public class DefaultNativeView extends NativeViewBase<View> {

    private View view;

    public DefaultNativeView(Context context, int id, JSONObject args) {
        super(context, id, args);
        view = new View(context);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void invokeMethod(String method, JSONObject args) {

    }
}

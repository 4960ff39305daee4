package com.alralor.reader.platformview;

import android.content.Context;
import android.view.View;

import f.a.a.e_2;

/**
 * Blank fallback view used when reflection fails; invokeMethod ignores every call.
 */
public class DefaultNativeView extends NativeViewBase<View> {

    private View view;

    public DefaultNativeView(Context context, int id, e_2 args) {
        super(context, id, args);
        view = new View(context);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void invokeMethod(String method, e_2 args) {

    }
}

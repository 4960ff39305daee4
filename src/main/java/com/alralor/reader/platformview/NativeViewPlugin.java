package com.alralor.reader.platformview;

import android.content.Context;

import f.a.a.a;
import f.a.a.e_2;

import i.a.c.a.c_2;
import i.a.c.a.f_2;
import i.a.c.a.i_2;
import i.a.c.a.j_2;

import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class NativeViewPlugin extends PlatformViewFactory {

    private final j_2 channel;

    /**
     * Calls on this channel carry objId and params as JSON; dispatchMethod looks up the target
     * view by objId.
     */
    public NativeViewPlugin(c_2 messenger) {
        super(f_2.a);
        channel = new j_2(messenger, "com.migu.zx.view/cm_native_view");
        channel.d(new j_2.c_2() {
            @Override
            public void onMethodCall(i_2 call, j_2.d_2 result) {
                e_2 data = a.m(call.b.toString());
                NativeViewFactory.getInstance().dispatchMethod(data.G("objId"), call.a, data.E("params"));
            }
        });
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        // args must be JSON with nativeViewType (a class name), objId and params. Only params
        // reaches the view's constructor.
        e_2 data = a.m(args.toString());
        String nativeViewType = data.G("nativeViewType");
        String objId = data.G("objId");
        return NativeViewFactory.getInstance().createView(context, id, data.E("params"), nativeViewType, objId);
    }
}

/*
 * Registers the Flutter platform view factory and the method channel
 * "com.migu.zx.view/cm_native_view". create reads the view class name, objId and params from the
 * creation arguments and asks NativeViewFactory to build the view. Later channel calls carry the
 * same objId, so the factory can route them to that view.
 */
package com.alralor.reader.platformview;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class NativeViewPlugin extends PlatformViewFactory {

    private final MethodChannel channel;

    public NativeViewPlugin(BinaryMessenger messenger) {
        super(JSONMessageCodec.INSTANCE);
        channel = new MethodChannel(messenger, "com.migu.zx.view/cm_native_view");
        channel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                // The arguments are converted to text and parsed as JSON; "params" goes to the
                // view and the call's method name becomes the view method.
                JSONObject data = JSON.parseObject(call.arguments.toString());
                NativeViewFactory.getInstance().dispatchMethod(data.getString("objId"), call.method, data.getJSONObject("params"));
                // Success is reported at once, whether or not a live view received the call.
                result.success(null);
            }
        });
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        // JSONMessageCodec hands over the decoded creation arguments, and their string form is
        // parsed again with fastjson to read "nativeViewType", "objId" and "params".
        JSONObject data = JSON.parseObject(args.toString());
        String nativeViewType = data.getString("nativeViewType");
        String objId = data.getString("objId");
        return NativeViewFactory.getInstance().createView(context, id, data.getJSONObject("params"), nativeViewType, objId);
    }
}

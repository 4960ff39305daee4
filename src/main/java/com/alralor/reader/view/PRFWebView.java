/*
 * Wraps a PRWebView as a native view: the constructor builds it with a transparent background and
 * loads creationParams' "url" when that string is non-empty, and getView returns that same
 * instance each time.
 */
package com.alralor.reader.view;

import android.content.Context;
import android.graphics.Color;

import com.alralor.reader.platformview.NativeViewBase;

import com.alibaba.fastjson.JSONObject;
import app.util.StringUtils;

public class PRFWebView extends NativeViewBase<PRWebView> {
    private PRWebView webView;

    public PRFWebView(Context context, int id, JSONObject creationParams) {
        super(context, id, creationParams);
        webView = new PRWebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // With no "url" key, or an empty one, no page is loaded.
        if (StringUtils.isNotEmpty(creationParams.getString("url")))
            webView.loadUrl(creationParams.getString("url"));
    }

    @Override
    public PRWebView getView() {
        return webView;
    }

    @Override
    public void invokeMethod(String methodCall, JSONObject arguments) {

    }

}

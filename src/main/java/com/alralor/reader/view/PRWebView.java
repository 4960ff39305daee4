package com.alralor.reader.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * The app's WebView, shown by PRFWebView.
 */
public class PRWebView extends WebView {

    public PRWebView(Context context) {
        super(context);
    }
}

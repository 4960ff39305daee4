package com.jalnelix.flutter.hybridrouter.page;

import android.content.Context;
import android.content.Intent;

/**
 * A hybrid Flutter page: where it runs, how it starts other pages, and the options it was started
 * with.
 */
public interface FlutterPage {
    Context getContext();

    void startActivityForResult(Intent intent, int requestCode);

    FlutterRouteOptions getStartRouteOptions();
}

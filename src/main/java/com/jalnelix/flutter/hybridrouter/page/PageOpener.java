package com.jalnelix.flutter.hybridrouter.page;

/**
 * Opens native pages for the hybrid router.
 */
public interface PageOpener {
    void a(FlutterPage page);

    boolean openPage(FlutterPage page, FlutterRouteOptions flutterRouteOptions, int requestCode);
}

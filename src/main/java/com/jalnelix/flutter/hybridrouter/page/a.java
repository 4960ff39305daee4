package com.jalnelix.flutter.hybridrouter.page;

/**
 * Opens native pages for the hybrid router.
 */
public interface a {
    void a(e_2 page);

    boolean b(e_2 page, FlutterRouteOptions flutterRouteOptions, int requestCode);
}

/*
 * Declares a FlutterPageCallback implementation with no members of its own.
 */
package com.jalnelix.flutter.hybridrouter.page;

public class FlutterPageAdapter implements FlutterPageCallback {
}

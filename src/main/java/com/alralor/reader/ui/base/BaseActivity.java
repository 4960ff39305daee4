/*
 * An AppCompat base screen that runs one-time app initialization and offers promise-based activity
 * launches and permission requests. Result callbacks are forwarded to its ActivityPromiseDelegate
 * after the framework handlers run, which lets the delegate's promises settle.
 */
package com.alralor.reader.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.async.MainThreadPromise;
import common.base.app.init.AppInitializer;
import app.dns2.DnsCache;
import app.util.AppHolder;

public class BaseActivity extends androidx.appcompat.app.AppCompatActivity implements ActivityPromiseDelegate.PromiseHost {
    /**
     * Static, so it is shared by every screen in the process, including ReaderFlutterActivity
     * through tryInitApp.
     */
    static private boolean appInitialized = false;

    /**
     * Once the flag is set, later calls do nothing. The flag is set even outside the default
     * process, so secondary processes skip initialization for good. In the default process it
     * enables WebView debugging for debuggable builds, then runs the app initializer before
     * loading the DNS cache from the database.
     */
    static public void tryInitApp() {

        if (!appInitialized) {
            if (AppHolder.isDefaultProcess()) {
                if (AppHolder.isDebuggable()) {
                    android.webkit.WebView.setWebContentsDebuggingEnabled(true);
                }
                AppInitializer.getInstance().init();
                DnsCache.getInstance().loadFromDatabase();
            }
            appInitialized = true;
        }
    }

    private ActivityPromiseDelegate promiseDelegate;

    public BaseActivity() {
        promiseDelegate = new ActivityPromiseDelegate(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tryInitApp();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        promiseDelegate.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        promiseDelegate.handlePermissionResult(requestCode, grantResults);
    }

    public MainThreadPromise<ActivityPromiseDelegate.PromiseResult, Exception, Void> requestPermissionsForPromise(String permission) {
        return promiseDelegate.requestPermission(permission);
    }

    @Override
    public MainThreadPromise<ActivityPromiseDelegate.PromiseResult, Exception, Void> startActivityForPromise(Intent intent) {
        return promiseDelegate.startActivityForPromise(intent);
    }

    public MainThreadPromise<ActivityPromiseDelegate.PromiseResult, Exception, Void> startIntentSenderForPromise(android.content.IntentSender ims) {
        return promiseDelegate.startIntentSenderForPromise(ims);
    }

    public Activity getActivity() {
        return this;
    }

}

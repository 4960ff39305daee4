/*
 * A native base screen that keeps a second promise delegate of its own. Results reach
 * BaseActivity's delegate through the super calls first, then this one. Every promise started
 * through this class's overrides is tracked only in promiseDelegate2, so the inherited delegate
 * finds no entry for them.
 */
package com.alralor.reader.ui.base;

import android.app.Activity;
import android.content.Intent;

import app.async.MainThreadPromise;

public class ReaderPromiseActivity extends BaseActivity implements ActivityPromiseDelegate.PromiseHost {
    private ActivityPromiseDelegate promiseDelegate2;

    /**
     * Built in the constructor, after BaseActivity's constructor has already made the first
     * delegate.
     */
    public ReaderPromiseActivity() {
        promiseDelegate2 = new ActivityPromiseDelegate(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        promiseDelegate2.handleActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        promiseDelegate2.handlePermissionResult(requestCode, grantResults);
    }

    @Override
    public MainThreadPromise<ActivityPromiseDelegate.PromiseResult, Exception, Void> requestPermissionsForPromise(String permission) {
        return promiseDelegate2.requestPermission(permission);
    }

    @Override
    public MainThreadPromise<ActivityPromiseDelegate.PromiseResult, Exception, Void> startActivityForPromise(Intent intent) {
        return promiseDelegate2.startActivityForPromise(intent);
    }

    @Override
    public MainThreadPromise<ActivityPromiseDelegate.PromiseResult, Exception, Void> startIntentSenderForPromise(android.content.IntentSender ims) {
        return promiseDelegate2.startIntentSenderForPromise(ims);
    }


    @Override
    public Activity getActivity() {
        return this;
    }
}

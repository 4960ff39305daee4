/*
 * Turns Android's callback-style activity results and permission requests into promises. Each
 * start or request takes a fresh request code, launches, and only then records the promise under
 * that code as a string key. The host activity forwards its onActivityResult and
 * onRequestPermissionsResult calls here; these settle the matching promise and drop its entry.
 * Codes with no entry are ignored, so results for requests started elsewhere pass through
 * untouched.
 */
package com.alralor.reader.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.async.MainThreadPromise;
import common.task.TaskScheduler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class ActivityPromiseDelegate {
    /**
     * Carries the Activity result code; for permissions it is RESULT_OK only when every grant
     * succeeded.
     */
    public class PromiseResult {
        public int code;
    }
    public interface PromiseHost {
        MainThreadPromise<PromiseResult, Exception, Void> startActivityForPromise(Intent intent);
    }
    Activity activity;

    ActivityPromiseDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * Post-increment, so the first call returns 60000, the next 60001, and so on, counted
     * separately for each delegate instance.
     */
    private int nextRequestCode() {
        return requestCode++;
    }

    private int requestCode = 60000;

    // 请求码与Promise的mapping关系
    private Map<String, MainThreadPromise<PromiseResult, Exception, Void>> pendingPromises = new HashMap<>();

    /**
     * Resolves with the raw result code whatever it is, so a cancelled activity still resolves
     * rather than rejects.
     */
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        String code1 = String.valueOf(requestCode);
        MainThreadPromise<ActivityPromiseDelegate.PromiseResult, Exception, Void> pendingPromise = pendingPromises.get(code1);
        if (pendingPromise != null) {
            ActivityPromiseDelegate.PromiseResult promiseResult = new ActivityPromiseDelegate.PromiseResult();
            promiseResult.code = resultCode;
            pendingPromise.resolve(promiseResult);
            pendingPromises.remove(code1);
        }
    }

    /**
     * An empty grantResults leaves the code at RESULT_OK and resolves; one denied entry among
     * several makes the whole request reject.
     */
    public void handlePermissionResult(int requestCode, int[] grantResults) {
        String code1 = String.valueOf(requestCode);
        MainThreadPromise<ActivityPromiseDelegate.PromiseResult, Exception, Void> pendingPromise = pendingPromises.get(code1);

        if (pendingPromise != null) {
            ActivityPromiseDelegate.PromiseResult promiseResult = new ActivityPromiseDelegate.PromiseResult();
            promiseResult.code = Activity.RESULT_OK;

            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    promiseResult.code = Activity.RESULT_CANCELED;
                    break;
                }
            }

            if (promiseResult.code == Activity.RESULT_OK) {

                pendingPromise.resolve(promiseResult);
            } else {
                Exception e = new Exception("PERMISSION_DENIED");
                pendingPromise.reject(e);
            }
            pendingPromises.remove(code1);
        }
    }

    /**
     * When the permission is already granted, no request code is used and nothing is stored; the
     * promise is resolved on the scheduler after a 100 ms delay, not inside this call.
     */
    public MainThreadPromise<PromiseResult, Exception, Void> requestPermission(String permission) {
        MainThreadPromise<PromiseResult, Exception, Void> promise = new MainThreadPromise<>();

        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {

            TaskScheduler.getInstance().schedule(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    PromiseResult promiseResult = new PromiseResult();
                    promiseResult.code = Activity.RESULT_OK;
                    promise.resolve(promiseResult);
                    return null;
                }
            },100L, TimeUnit.MILLISECONDS);

        } else {
            try {
                // If requestPermissions throws, the promise is rejected and no entry is stored, so
                // that code is simply skipped.
                int code = nextRequestCode();
                ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
                pendingPromises.put(String.valueOf(code), promise);
            } catch (Exception ex) {
                promise.reject(ex);
            }
        }
        return promise;
    }

    public MainThreadPromise<PromiseResult, Exception, Void> startActivityForPromise(Intent intent) {
        MainThreadPromise<PromiseResult, Exception, Void> promise = new MainThreadPromise<>();

        try {
            int code = nextRequestCode();
            activity.startActivityForResult(intent, code);
            pendingPromises.put(String.valueOf(code), promise);
        } catch (Exception ex) {
            promise.reject(ex);
        }
        return promise;
    }


    /**
     * Launches with no fill-in intent and zero flag masks, and is settled through
     * handleActivityResult just like startActivityForPromise.
     */
    public MainThreadPromise<PromiseResult, Exception, Void> startIntentSenderForPromise(android.content.IntentSender ims) {
        MainThreadPromise<PromiseResult, Exception, Void> promise = new MainThreadPromise<>();

        try {
            int code = nextRequestCode();
            activity.startIntentSenderForResult(ims, code, null, 0, 0, 0);
            pendingPromises.put(String.valueOf(code), promise);
        } catch (Exception ex) {
            promise.reject(ex);
        }
        return promise;
    }
}

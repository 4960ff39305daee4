/*
 * Handles "firebase" calls. For the method "init", it asks Google Play services to become
 * available on the current activity; when that task completes, it initializes Firebase and
 * resolves with {"msg":"succ"}, and a failed task also rejects. Any other method resolves with the
 * same success after 100 ms on DispatchExecutors.
 */
package com.alralor.reader.bridge2;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.alralor.reader.PRApplication;

import app.async.MainThreadPromise;
import app.util.AppHolder;
import app.util.DispatchExecutors;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class FirebaseHandler extends BaseBridgeHandler {

    @Override
    public MainThreadPromise<String, Exception, Void> handle(final String arguments) {
        final JSONObject result = new JSONObject();
        final MainThreadPromise promise = new MainThreadPromise<>();
        JSONObject json = JSON.parseObject(arguments);
        String method = json.getJSONObject("params").getString("method");
        if ("init".equals(method)) {
            if (AppHolder.getApplication() instanceof PRApplication) {
                // Uses the activity last resumed, as tracked by PRApplication, to show any Play
                // services prompt.
                Task<Void> task = GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(((PRApplication) AppHolder.getApplication()).getCurrentActivity());
                // onComplete is called when the task finishes, whether it succeeded or failed, so
                // Firebase initialization runs in both cases.
                task.addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        FirebaseApp.initializeApp(AppHolder.getApplication());
                        result.put("msg", "succ");
                        promise.resolve(result.toJSONString());
                    }
                });
                task.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        promise.reject(e);
                    }
                });
            }
        } else {
            DispatchExecutors.getExecutor().schedule(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    result.put("msg", "succ");
                    promise.resolve(result.toJSONString());
                    return null;
                }
            }, 100, TimeUnit.MILLISECONDS);
        }

        return promise;
    }

    @Override
    public String getHandlerName() {
        return "firebase";
    }
}

/*
 * Checks that activities turn activity results, intent sender results and permission results into
 * MainThreadPromise outcomes. settle attaches done and fail callbacks that store either the result
 * code or the failure message, then pumps until one of them runs. Results are delivered by hand
 * with request codes starting at 60000 and rising by one per request on each activity.
 */
package com.alralor.reader.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alralor.reader.DartSide;

import app.async.MainThreadPromise;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityPromiseTest {

    private static Object settle(MainThreadPromise<ActivityPromiseDelegate.PromiseResult, Exception, Void> promise) {
        AtomicReference<Object> outcome = new AtomicReference<>();
        // done stores the result code, fail stores the message, so a rejection is compared against
        // a string.
        promise.done(r -> outcome.set(r.code)).fail(e -> outcome.set(e.getMessage()));
        DartSide.pumpUntil(() -> outcome.get() != null);
        return outcome.get();
    }

    // Results reach the delegate that asked, on BaseActivity and ReaderPromiseActivity alike.
    @Test
    public void activityAndIntentSenderResultsSettlePromises() throws Exception {
        // The base class and ReaderPromiseActivity are both checked, since results must reach the
        // delegate on either.
        for (BaseActivity activity : new BaseActivity[]{
                Robolectric.buildActivity(BaseActivity.class).setup().get(),
                Robolectric.buildActivity(ReaderPromiseActivity.class).setup().get()}) {
            MainThreadPromise<ActivityPromiseDelegate.PromiseResult, Exception, Void> started =
                    activity.startActivityForPromise(new Intent(Intent.ACTION_PICK));
            // The first request on a fresh activity takes code 60000; delivering RESULT_OK to it
            // resolves the promise with that code.
            shadowOf(activity).callOnActivityResult(60000, Activity.RESULT_OK, null);
            assertEquals(Activity.RESULT_OK, settle(started));

            MainThreadPromise<ActivityPromiseDelegate.PromiseResult, Exception, Void> sender =
                    activity.startIntentSenderForPromise(PendingIntent.getActivity(activity, 0,
                            new Intent(Intent.ACTION_PICK), PendingIntent.FLAG_IMMUTABLE).getIntentSender());
            // The intent sender request takes the next code, 60001, so both kinds of request share
            // one counter.
            shadowOf(activity).callOnActivityResult(60001, Activity.RESULT_CANCELED, null);
            assertEquals(Activity.RESULT_CANCELED, settle(sender));
        }
    }

    // A denial rejects with PERMISSION_DENIED, a grant resolves; an already granted one resolves later.
    @Test
    public void permissionPromises() throws Exception {
        ReaderPromiseActivity activity = Robolectric.buildActivity(ReaderPromiseActivity.class).setup().get();
        MainThreadPromise<ActivityPromiseDelegate.PromiseResult, Exception, Void> denied =
                activity.requestPermissionsForPromise(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(60000, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denied permission rejects with the message PERMISSION_DENIED.
        assertEquals("PERMISSION_DENIED", settle(denied));

        MainThreadPromise<ActivityPromiseDelegate.PromiseResult, Exception, Void> granted =
                activity.requestPermissionsForPromise(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(60001, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant resolves with RESULT_OK.
        assertEquals(Activity.RESULT_OK, settle(granted));

        // With the permission already granted no result is delivered by hand, yet the promise is
        // still pending when returned and resolves only on a later looper pass.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainThreadPromise<ActivityPromiseDelegate.PromiseResult, Exception, Void> already =
                activity.requestPermissionsForPromise(Manifest.permission.CAMERA);
        assertTrue(already.isPending());
        assertEquals(Activity.RESULT_OK, settle(already));
    }
}

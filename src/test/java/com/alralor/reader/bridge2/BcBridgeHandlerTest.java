/*
 * Drives the Dart side of the bridge against a launched app. Each DartSide.bridge call sends a
 * handler name with JSON arguments and returns the native answer, which must be the success JSON.
 * The single test runs its steps in order: the activity captured after the share is checked again
 * after deleteUser, and the final step waits for the process kill, so nothing can follow it.
 */
package com.alralor.reader.bridge2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alralor.reader.DartSide;
import com.alralor.reader.PRApplication;

import app.storage.MmkvStore;
import app.util.AppHolder;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BcBridgeHandlerTest {
    /**
     * The success answer every handled call here must return; the comparison is by exact string,
     * so field order and spacing matter.
     */
    private static final String SUCC = "{\"msg\":\"succ\"}";

    // Toast, share with a result, update page; deleteUser blanks the stored user and ends the app.
    @Test
    public void bcBridgeThenDeleteUser() throws Exception {
        DartSide.launch();
        assertEquals(SUCC, DartSide.bridge("bcBridge", "{\"method\":\"showToast\",\"params\":{\"message\":\"hello\"}}"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // The file has to exist in app storage before the share step; createNewFile returns false
        // if it is already there, which fails the test.
        File video = new File(AppHolder.getApplication().getFilesDir(), "clip.mp4");
        assertTrue(video.createNewFile());
        assertEquals(SUCC, DartSide.bridge("bcBridge", "{\"method\":\"shareWhatsapp\",\"params\":{\"data\":{\"recording\":\""
                + video.getAbsolutePath() + "\"}}}"));
        Activity current = ((PRApplication) AppHolder.getApplication()).getCurrentActivity();
        Intent share = shadowOf(current).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("video/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must be a content Uri from the app's file provider, not a raw file
        // path.
        assertEquals("com.alralor.reader.fileprovider", stream.getAuthority());
        // Delivering RESULT_OK to the started share intent is what produces the share analytics
        // event; the event is logged asynchronously, so it is pumped for before the content_type
        // detail is checked.
        shadowOf(current).receiveResult(share, Activity.RESULT_OK, null);
        DartSide.pumpUntil(() -> DartSide.logged("FirebaseAnalytics", "logEvent share"));
        assertTrue(DartSide.logged("FirebaseAnalytics", "content_type=whatsapp"));

        assertEquals(SUCC, DartSide.bridge("bcBridge", "{\"method\":\"goToUpdate\",\"params\":{\"url\":\"https://example.com/app\"}}"));
        // The update page is started from the application context, not from the current activity,
        // and only after the handler returns, hence the pump.
        DartSide.pumpUntil(() -> shadowOf(AppHolder.getApplication()).peekNextStartedActivity() != null);
        Intent view = shadowOf(AppHolder.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/app", view.getDataString());

        // Non-empty values are seeded so the blanking is observable; deleteUser leaves empty
        // strings, not removed keys, since the null default is not returned.
        MmkvStore.getInstance().getKv("power_reader").putString("userInfo", "{\"id\":1}");
        MmkvStore.getInstance().getKv("power_reader").putString("childInfo", "{\"id\":2}");
        assertEquals(SUCC, DartSide.bridge("deleteUser", "{}"));
        assertEquals("", MmkvStore.getInstance().getKv("power_reader").getString("userInfo", null));
        assertEquals("", MmkvStore.getInstance().getKv("power_reader").getString("childInfo", null));
        // The activity is already finishing when deleteUser answers, but the process kill is
        // recorded later and must be waited for.
        assertTrue(current.isFinishing());
        DartSide.pumpUntil(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}

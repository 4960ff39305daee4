/*
 * Covers the bridge handlers other than bcBridge and deleteUser, each test starting from a freshly
 * launched app. Calls go through DartSide.bridge, which returns the handler's answer or throws
 * FlutterException carrying its error message. Log checks use DartSide.logged with a tag and a
 * substring of a recorded line. Most handlers answer the same success JSON, and refusals use
 * messages shaped as reason(method:name).
 */
package com.alralor.reader.bridge2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.alralor.reader.DartSide;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import app.util.AppHolder;

import io.flutter.plugin.common.FlutterException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeHandlersTest {
    private static final String SUCC = "{\"msg\":\"succ\"}";

    @Before
    public void start() throws Exception {
        // Runs before every test, so each one bridges into its own launched page and engine.
        DartSide.launch();
    }

    // Page analytics reach the analytics service; "child" reports go through AnalyticsManager.
    @Test
    public void analyticsAreLogged() throws Exception {
        assertEquals(SUCC, DartSide.bridge("analytics", "{\"method\":\"setCurrentScreen\",\"screenName\":\"shelf\"}"));
        // setCurrentScreen logs a screen_view event whose bundle carries the screen name under
        // pageName.
        assertTrue(DartSide.logged("FirebaseAnalytics", "logEvent screen_view Bundle[{pageName=shelf}]"));
        assertEquals(SUCC, DartSide.bridge("analytics", "{\"method\":\"setEvent\",\"id\":\"1\"}"));
        // setEvent logs a view_item event; the following check finds the request's id as JSON text
        // in a logged line.
        assertTrue(DartSide.logged("FirebaseAnalytics", "logEvent view_item"));
        assertTrue(DartSide.logged("FirebaseAnalytics", "\"id\":\"1\""));
        // With model set to child the call takes a separate path whose log line appears only after
        // later looper passes, so it is awaited instead of checked at once.
        assertEquals(SUCC, DartSide.bridge("analytics", "{\"model\":\"child\",\"method\":\"setUserId\",\"id\":\"u7\"}"));
        DartSide.pumpUntil(() -> DartSide.logged("FirebaseAnalytics", "setUserId u7"));
    }

    // App arguments for page "0"; a page that is not open is refused.
    @Test
    public void loadAppArgumentsAnswersPageZero() throws Exception {
        // The answer is a JSON string: the launched page has id 0, a bottom bar height of 0 and
        // portrait orientation; only the presence of the status bar height is checked.
        com.alibaba.fastjson.JSONObject args = com.alibaba.fastjson.JSON.parseObject(
                (String) DartSide.bridge("arguments", "{\"method\":\"loadAppArguments\"}"));
        assertEquals("0", args.getString("pageId"));
        assertEquals("0", args.getString("bottomBarHeight"));
        assertEquals("portrait", args.getString("orientation"));
        assertTrue(args.containsKey("statusBarHeight"));
        // refreshArguments for a page id that no open page has throws, and the message names the
        // method.
        try {
            DartSide.bridge("arguments", "{\"method\":\"refreshArguments\",\"pageId\":\"closed\"}");
            fail();
        } catch (FlutterException e) {
            assertEquals("no arguments(method:refreshArguments)", e.getMessage());
        }
    }

    // Error reports go to the app's tracker without Firebase, to Crashlytics with it.
    @Test
    public void errorTrackInfoGoesToTrackerThenCrashlytics() throws Exception {
        // Before any FirebaseApp exists, the report goes to the TrackReporter log as the raw JSON.
        assertEquals(SUCC, DartSide.bridge("errorTrackInfo", "{\"code\":1}"));
        assertTrue(DartSide.logged("TrackReporter", "{\"code\":1}"));
        // Initialising a FirebaseApp with minimal options switches the same handler to
        // Crashlytics, where the report becomes an Exception whose message is the JSON.
        FirebaseApp.initializeApp(AppHolder.getApplication(), new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setApiKey("key").setProjectId("reader").build());
        assertEquals(SUCC, DartSide.bridge("errorTrackInfo", "{\"code\":2}"));
        assertTrue(DartSide.logged("FirebaseCrashlytics", "recordException java.lang.Exception: {\"code\":2}"));
    }

    // Firebase, cloud_firebase and goToPage all answer.
    @Test
    public void firebaseCloudAndGoToPageAnswer() throws Exception {
        assertEquals(SUCC, DartSide.bridge("firebase", "{\"method\":\"logEvent\"}"));
        // No Play services here: the task completes (failed); the completion listener answers first.
        assertEquals(SUCC, DartSide.bridge("firebase", "{\"method\":\"init\"}"));
        assertEquals(SUCC, DartSide.bridge("cloud_firebase", "{\"method\":\"get\",\"path\":\"a/b\"}"));
        assertEquals(SUCC, DartSide.bridge("goToPage", "{\"url\":\"feed_back\"}"));
    }

    // A method no handler has is refused.
    @Test
    public void unknownMethodIsRefused() throws Exception {
        // An unregistered name throws instead of answering, and the message embeds that name.
        try {
            DartSide.bridge("noSuchMethod", "{}");
            fail();
        } catch (FlutterException e) {
            assertEquals("not support(method:noSuchMethod)", e.getMessage());
        }
    }
}

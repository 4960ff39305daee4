/*
 * Checks the Flutter-hosting activities beyond the launched main page. Each page class is started
 * with a web route and must show a FlutterView whose engine replies to getUserInfo on the bridge
 * channel. After gaining focus these pages set only the hide-navigation flag, while the main page
 * also sets the light status bar. A second test checks that VIEW intents from the main page start
 * as ordinary activities.
 */
package com.alralor.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.alralor.reader.DartSide;
import com.alralor.reader.ui.base.LandscapeReaderFlutterActivity;
import com.alralor.reader.ui.base.ReaderFlutterActivity;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodCall;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FlutterPagesTest {
    private static final int HIDE_NAV = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    private static final int LIGHT = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

    // The other pages start as Flutter pages on a bridged engine; focus flags; VIEW intents start normally.
    @Test
    public void otherPagesStartOnABridgedEngine() throws Exception {
        Activity main = DartSide.launch();
        main.onWindowFocusChanged(true);
        // Only these two bits are compared; other visibility flags are masked off.
        assertEquals(HIDE_NAV | LIGHT, flags(main) & (HIDE_NAV | LIGHT));

        for (Class<? extends ReaderFlutterActivity> page : java.util.List.of(WebFlutterActivity.class,
                LandscapeReaderFlutterActivity.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), page)
                    .putExtra("route", ReaderFlutterActivity.generatorRouter("web"));
            ActivityController<? extends ReaderFlutterActivity> controller = Robolectric.buildActivity(page, intent).setup();
            ReaderFlutterActivity activity = controller.get();
            // The FlutterView is taken as the first child of the content frame.
            FlutterView view = (FlutterView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            // A non-null reply shows the page's engine has the bridge handler registered.
            assertNotNull(page.getName(), answer(view.getAttachedFlutterEngine()));
            controller.windowFocusChanged(true);
            // Unlike the main page, these pages leave the light status bar flag unset.
            assertEquals(HIDE_NAV, flags(activity) & (HIDE_NAV | LIGHT));
        }
    }

    // ReaderFlutterActivity.startActivityForResult lets VIEW intents through, unparsable ones too.
    @Test
    public void viewIntentsStartNormally() throws Exception {
        Activity main = DartSide.launch();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/help"));
        // Both a VIEW intent with a url and one without data reach the normal start path; the call
        // with request code 7 is not intercepted either.
        main.startActivity(web);
        assertEquals(web, shadowOf(main).getNextStartedActivity());
        Intent noData = new Intent(Intent.ACTION_VIEW);
        main.startActivityForResult(noData, 7);
        assertEquals(noData, shadowOf(main).getNextStartedActivity());
    }

    private static int flags(Activity activity) {
        return activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    private static Object answer(FlutterEngine engine) {
        // The test class serves as the unset marker so a null reply can be told apart from no
        // reply; pumping stops once the reference changes.
        AtomicReference<Object> reply = new AtomicReference<>(FlutterPagesTest.class);
        engine.getDartExecutor().sendFromDart("com.migu.zx.api/bridge",
                JSONMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("getUserInfo", new JSONObject())), reply::set);
        DartSide.pumpUntil(() -> reply.get() != FlutterPagesTest.class);
        return reply.get();
    }
}

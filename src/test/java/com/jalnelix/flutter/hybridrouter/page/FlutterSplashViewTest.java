package com.jalnelix.flutter.hybridrouter.page;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.android.TransparencyMode;
import io.flutter.embedding.engine.FlutterEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlutterSplashViewTest {

    // An unattached view: the splash waits for attachment, then stays until the first frame; a view already
    // showing frames gets none.
    @Test
    public void splashWaitsForAttachmentThenForFirstFrame() {
        Context app = RuntimeEnvironment.getApplication();
        FlutterEngine engine = new FlutterEngine(app);
        FlutterView view = new FlutterView(app, RenderMode.surface, TransparencyMode.opaque);
        View splash = new View(app);
        FlutterSplashView splashView = new FlutterSplashView(app);
        splashView.showFlutterView(view, splash);
        assertEquals(1, splashView.getChildCount());
        view.attachToFlutterEngine(engine);
        assertSame(view, splashView.getChildAt(0));
        assertSame(splash, splashView.getChildAt(1));
        engine.getRenderer().onFirstFrame();
        assertEquals(1, splashView.getChildCount());

        splashView.showFlutterView(view, new View(app));
        assertEquals(1, splashView.getChildCount());
    }
}

/*
 * Runs one Robolectric scenario end to end. It builds the launch Intent with
 * HybridFlutterActivity's builder, sends it through a Parcel, starts ObleTecHybridFlutterActivity
 * from it, and then inspects the view tree, the engine, a bridge call sent as if from Dart, the
 * process-wide FlutterLoader and teardown. The checks share process-wide singletons
 * (HybridRouterManager, FlutterPageManager, FlutterInjector, FlutterManager), so their order
 * matters. The loader reset and the re-init come after the page is up. The lookup by pageId is
 * checked again only after destroy.
 */
package com.obletec.core.flutter.page;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import app.flutter.FlutterManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alralor.reader.DartSide;
import com.alralor.reader.page.FlutterPageManager;
import com.alralor.reader.ui.base.ReaderFlutterActivity;
import com.jalnelix.flutter.hybridrouter.page.*;

import io.flutter.BuildConfig;
import io.flutter.FlutterInjector;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodCall;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HybridPageTest {

    /**
     * Writes the builder's Intent to a Parcel and reads it back, so its extras come out as they
     * would after crossing a process boundary. setDataPosition(0) rewinds to the start; without it
     * createFromParcel would read past the written data.
     */
    private static Intent parcelled(FlutterRouteOptions options, Class<? extends android.app.Activity> page) {
        Parcel parcel = Parcel.obtain();
        HybridFlutterActivity.newBuilder().setRouteOptions(options).build(RuntimeEnvironment.getApplication(), page).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    // Page from the builder's Intent: white splash until the first frame, plugins on its engine, findable by
    // pageId; then FlutterManager.init (no stored path: loader on the application; a later init does nothing).
    @Test
    public void opensHybridPageFromBuilderIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BuildConfig.DEBUG = true;
        // A plain Object as arguments does not survive the round trip: ("/odd", new Object(), 3)
        // comes back as ("/odd", null, 3).
        FlutterRouteOptions odd = parcelled(new FlutterRouteOptions("/odd", new Object(), 3), HybridFlutterActivity.class)
                .getParcelableExtra("route_options");
        assertEquals("/odd", odd.route);
        assertNull(odd.arguments);
        assertEquals(3, odd.requestCode);

        // The page is later looked up by "p1", and "x" checks that an extra start argument reaches
        // the refreshArguments reply.
        JSONObject args = JSON.parseObject("{\"pageId\":\"p1\",\"x\":1}");
        ActivityController<ObleTecHybridFlutterActivity> controller = Robolectric.buildActivity(
                ObleTecHybridFlutterActivity.class,
                parcelled(new FlutterRouteOptions("/book", args, 5), ObleTecHybridFlutterActivity.class)).setup();
        ObleTecHybridFlutterActivity page = controller.get();
        assertEquals("/book", page.getStartRouteOptions().route);
        assertEquals(args, page.getStartRouteOptions().arguments);
        assertEquals(5, page.getStartRouteOptions().requestCode);
        assertEquals(Lifecycle.State.RESUMED, page.getLifecycle().getCurrentState());

        // The content view's first child is the splash view, with the Flutter view at index 0 and
        // an opaque white (0xFFFFFFFF) cover at index 1.
        FlutterSplashView splash = (FlutterSplashView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        FlutterEngine engine = ((FlutterView) splash.getChildAt(0)).getAttachedFlutterEngine();
        assertEquals("FixFlutterView", splash.getChildAt(0).getClass().getSimpleName());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) splash.getChildAt(1).getBackground()).getColor());
        assertSame(com.jalnelix.flutter.hybridrouter.HybridRouterManager.getInstance().getEngine(), engine);
        // Simulates the first rendered frame, after which the splash drops its cover and keeps one
        // child.
        engine.getRenderer().onFirstFrame();
        assertEquals(1, splash.getChildCount());

        assertSame(page, FlutterPageManager.getInstance().getPage("p1"));
        AtomicReference<Object> reply = new AtomicReference<>();
        // Delivers the encoded call on the bridge channel as if Dart had sent it; the reply
        // arrives asynchronously, hence pumpUntil.
        engine.getDartExecutor().sendFromDart("com.migu.zx.api/bridge", JSONMethodCodec.INSTANCE.encodeMethodCall(
                new MethodCall("arguments", new org.json.JSONObject("{\"params\":{\"method\":\"refreshArguments\",\"pageId\":\"p1\"}}"))),
                reply::set);
        DartSide.pumpUntil(() -> reply.get() != null);
        // The reply is the generated page arguments for "p1" plus the original "x": 1.
        JSONObject expected = ReaderFlutterActivity.generatorPageArguments("p1");
        expected.put("x", 1);
        assertEquals(expected, JSON.parseObject((String) JSONMethodCodec.INSTANCE.decodeEnvelope((ByteBuffer) reply.get())));

        FlutterLoader loader = FlutterInjector.instance().flutterLoader();
        assertTrue(loader.initialized());
        assertNull(loader.getFlutterApplicationInfo().vmSnapshotData);
        assertEquals(app.getApplicationInfo().nativeLibraryDir, loader.getFlutterApplicationInfo().nativeLibraryDir);
        // reset() drops the injector, so instance() then holds a new, uninitialized loader. A
        // second init must leave it that way (null application info) and must not replace the
        // router's engine.
        FlutterInjector.reset();
        FlutterManager.getInstance().initWithEngine(new FlutterEngine(app));
        assertNull(FlutterInjector.instance().flutterLoader().getFlutterApplicationInfo());
        assertSame(engine, com.jalnelix.flutter.hybridrouter.HybridRouterManager.getInstance().getEngine());

        // Destroying the page removes its "p1" registration.
        controller.pause().stop().destroy();
        assertNull(FlutterPageManager.getInstance().getPage("p1"));
    }
}

/*
 * Checks the native platform view factory registered under TYPE. Dart asks flutter/platform_views
 * to create a view, passing the class name of a NativeViewBase subclass, an objId and the view's
 * own params. The factory builds the named class, falling back to a plain View, and method calls
 * sent on TYPE reach the view whose objId matches. Probe is a minimal subclass that records each
 * call it receives in the shared CALLS list.
 */
package com.alralor.reader.platformview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.alralor.reader.DartSide;
import com.alralor.reader.view.PRWebView;
import com.ryanheise.audioservice.AudioServicePlugin;

import io.flutter.plugin.platform.PlatformViewsController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeViewTest {
    private static final String TYPE = "com.migu.zx.view/cm_native_view";
    /**
     * Static so instances built by the factory can report back; it is never cleared, so the single
     * assertion depends on no other test adding to it.
     */
    static final List<String> CALLS = new ArrayList<>();

    public static class Probe extends NativeViewBase<View> {
        private final View view;
        private final String name;

        /**
         * The args received are the innermost params that create nests under params.params, which
         * is where the name is put.
         */
        public Probe(Context context, int id, com.alibaba.fastjson.JSONObject args) {
            super(context, id, args);
            view = new View(context);
            name = args.getString("name");
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public void invokeMethod(String method, com.alibaba.fastjson.JSONObject args) {
            // Each call is recorded as name:method:v so the test can tell which instance received
            // it.
            CALLS.add(name + ":" + method + ":" + args.getString("v"));
        }
    }

    // Views created by class name (PRFWebView loads its url, unknown class -> blank view); calls routed by objId and answered.
    @Test
    public void createsViewsByClassNameAndRoutesCallsByObjId() throws Exception {
        DartSide.launch();
        // The controller comes from the engine that AudioServicePlugin returns for the
        // application, the same one the create calls reach.
        PlatformViewsController views = AudioServicePlugin.getFlutterEngine(RuntimeEnvironment.getApplication())
                .getPlatformViewsController();

        PRWebView web = (PRWebView) create(views, 1, "com.alralor.reader.view.PRFWebView", "w1",
                new JSONObject().put("url", "http://localhost/page"));
        // A PRFWebView class name yields a PRWebView with a transparent background that loads the
        // given url.
        assertEquals(Color.TRANSPARENT, shadowOf(web).getBackgroundColor());
        assertEquals("http://localhost/page", shadowOf(web).getLastLoadedUrl());
        PRWebView blank = (PRWebView) create(views, 2, "com.alralor.reader.view.PRFWebView", "w2",
                new JSONObject().put("url", ""));
        // With an empty url nothing is loaded.
        assertNull(shadowOf(blank).getLastLoadedUrl());

        // An unknown class name yields exactly a plain View, not a subclass of it.
        assertSame(View.class, create(views, 3, "com.alralor.reader.NoSuchView", "x", new JSONObject()).getClass());

        create(views, 4, Probe.class.getName(), "p1", new JSONObject().put("name", "one"));
        create(views, 5, Probe.class.getName(), "p2", new JSONObject().put("name", "two"));
        // Only the view with objId p2 receives the call, and the channel replies with null.
        assertNull(DartSide.call(TYPE, "setValue",
                new JSONObject().put("objId", "p2").put("params", new JSONObject().put("v", "42"))));
        assertEquals(List.of("two:setValue:42"), CALLS);
    }

    private static View create(PlatformViewsController views, int id, String className, String objId,
            JSONObject params) throws Exception {
        JSONObject args = new JSONObject().put("id", id).put("viewType", TYPE).put("params",
                new JSONObject().put("nativeViewType", className).put("objId", objId).put("params", params));
        // The create call answers with the requested id, which is then used to look the view up.
        assertEquals(id, DartSide.call("flutter/platform_views", "create", args));
        return views.getPlatformViewById(id);
    }
}

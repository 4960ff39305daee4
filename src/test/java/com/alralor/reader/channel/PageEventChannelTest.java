/*
 * Checks how a page pushes events to Dart over the c2b channel. The Dart side registers a handler
 * that collects what native sends, then sends a listen call. Events sent before listen are
 * dropped; after it, each back press or sendEvent arrives as JSON holding the page id and args
 * with method and params.
 */
package com.alralor.reader.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alralor.reader.DartSide;
import com.alralor.reader.ui.base.ReaderFlutterActivity;

import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodCall;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageEventChannelTest {
    private static final String CHANNEL = "com.migu.zx.api/c2b_bridge";

    // Back press and sendEvent reach the listening page as {pageId, args:{method, params}}; nothing before listen.
    @Test
    public void backPressAndEventsReachTheListeningPage() throws Exception {
        ReaderFlutterActivity page = (ReaderFlutterActivity) DartSide.launch();
        // The page id is read from the params of the route extra; every event must carry this same
        // id.
        String pageId = JSON.parseObject(page.getIntent().getStringExtra("route"))
                .getJSONObject("params").getString("pageId");
        List<Object> events = new ArrayList<>();
        // Messages are decoded as envelopes, so each collected item is the event JSON string.
        DartSide.dart().setDartMessageHandler(CHANNEL, (message, reply) ->
                events.add(JSONMethodCodec.INSTANCE.decodeEnvelope((ByteBuffer) message)));

        // Nothing is collected before listen, and these early events do not show up later either,
        // since exactly three events arrive after listen.
        page.onBackPressed();
        page.sendEvent("early", "{}");
        assertTrue(events.isEmpty());

        Object[] listened = new Object[1];
        // listen is sent as a method call from Dart; its reply is captured but not checked.
        DartSide.dart().sendFromDart(CHANNEL, JSONMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("listen", null)),
                reply -> listened[0] = JSONMethodCodec.INSTANCE.decodeEnvelope((ByteBuffer) reply));
        page.onBackPressed();
        page.sendEvent("onResumed", "{\"a\":1}");
        page.sendEvent("onPaused", null);

        // While a listener exists, back press is forwarded and does not finish the page.
        assertFalse(page.isFinishing());
        assertEquals(3, events.size());
        assertEvent(events.get(0), pageId, "onBackPressed", "{}");
        assertEvent(events.get(1), pageId, "onResumed", "{\"a\":1}");
        // A null params is delivered as an empty string.
        assertEvent(events.get(2), pageId, "onPaused", "");
    }

    private static void assertEvent(Object event, String pageId, String method, String params) {
        JSONObject data = JSON.parseObject((String) event);
        assertEquals(pageId, data.getString("pageId"));
        assertEquals(method, data.getJSONObject("args").getString("method"));
        assertEquals(params, data.getJSONObject("args").getString("params"));
    }
}

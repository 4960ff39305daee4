/*
 * Exercises the request channel, which performs HTTP for the Dart side and branches on the type
 * argument. The bporta type sends params as a JSON body, drops the caller's headers, and stores
 * and sends cookies through CookieManager; any other type sends the caller's headers and raw body
 * and answers the raw text. One test walks both paths, cookies, an error status and an unreachable
 * server in order, so later steps rely on cookies stored by earlier ones.
 */
package com.alralor.reader.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.webkit.CookieManager;

import com.alralor.reader.DartSide;

import io.flutter.plugin.common.FlutterException;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestChannelTest {
    private static final String CHANNEL = "com.migu.zx.api/request";

    /**
     * isGet is passed as the string form of the boolean; every call carries the same two headers
     * so the test can see which path drops them.
     */
    private static JSONObject args(String type, String api, boolean get, String params) throws Exception {
        return new JSONObject().put("type", type).put("api", api).put("isGet", String.valueOf(get))
                .put("params", params).put("header", new JSONObject().put("X-A", "1").put("Content-Type", "text/plain"));
    }

    // Both request types, cookies through CookieManager (one with an expiry outlasts the session),
    // non-2xx and unreachable servers answered as errors.
    @Test
    public void requestAnswersThePageForBothTypes() throws Exception {
        DartSide.launch();
        MockWebServer server = new MockWebServer();
        server.start();
        String base = "http://localhost:" + server.getPort();

        // bporta POST: only Content-Type (JSON) goes out, the body is params, the reply is re-serialised JSON.
        server.enqueue(new MockResponse().setBody("{\"a\": 1}").addHeader("Set-Cookie", "sid=abc; Path=/")
                .addHeader("Set-Cookie", "keep=1; Max-Age=3600; Path=/"));
        // The reply body contains a space and is answered without it, showing the bporta response
        // is parsed and re-serialised.
        assertEquals("{\"a\":1}", DartSide.call(CHANNEL, "request", args("bporta", base + "/p", false, "{\"q\":2}")));
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("{\"q\":2}", post.getBody().readUtf8());
        assertEquals("application/json; charset=UTF-8", post.getHeader("Content-Type"));
        assertNull(post.getHeader("X-A"));
        assertTrue(CookieManager.getInstance().getCookie(base + "/").contains("sid=abc"));

        // bporta GET sends the stored cookie and no body.
        server.enqueue(new MockResponse().setBody("{\"b\":true}"));
        assertEquals("{\"b\":true}", DartSide.call(CHANNEL, "request", args("bporta", base + "/g", true, "x")));
        RecordedRequest get = server.takeRequest();
        assertEquals("GET", get.getMethod());
        // Both cookies from the first response are sent on the GET, in the order they were set.
        assertEquals("sid=abc; keep=1", get.getHeader("Cookie"));

        // Any other type: the caller's headers, Content-Type typing the raw body; the raw text is the answer.
        server.enqueue(new MockResponse().setBody("raw [text"));
        // The body is malformed JSON and is passed through unchanged, since this path does not
        // parse it.
        assertEquals("raw [text", DartSide.call(CHANNEL, "request", args("legacy", base + "/l", false, "body!")));
        RecordedRequest legacy = server.takeRequest();
        assertEquals("1", legacy.getHeader("X-A"));
        assertEquals("text/plain", legacy.getHeader("Content-Type"));
        assertEquals("body!", legacy.getBody().readUtf8());
        // Clearing session cookies leaves only keep, the one set with Max-Age.
        CookieManager.getInstance().removeSessionCookies(null);
        assertEquals("keep=1", CookieManager.getInstance().getCookie(base + "/"));

        // A non-2xx status throws with the status reason as the message.
        server.enqueue(new MockResponse().setStatus("HTTP/1.1 404 Gone Away"));
        try {
            DartSide.call(CHANNEL, "request", args("bporta", base + "/e", true, null));
            fail();
        } catch (FlutterException e) {
            assertEquals("Gone Away", e.getMessage());
        }
        server.shutdown();
        // After shutdown the port refuses connections; both paths report it with the error code
        // "error".
        for (String type : new String[] {"bporta", "legacy"}) {
            try {
                DartSide.call(CHANNEL, "request", args(type, base + "/down", true, null));
                fail(type);
            } catch (FlutterException e) {
                assertEquals("error", e.code);
            }
        }
    }
}

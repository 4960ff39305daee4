/*
 * Checks the fetchImageFile bridge call, which resolves an image to a local file path. The fetch
 * helper builds params with the url, a fixed width of 20 and height of 10, and an optional
 * filePath, then reads the path from the result field of the JSON answer. One test runs three
 * cases against one mock server in order: an existing file skips the network, a missing one is
 * downloaded, and a failing response throws.
 */
package com.alralor.reader.bridge2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.alralor.reader.DartSide;

import app.util.AppHolder;
import app.util.HashUtils;
import app.util.StorageUtils;

import io.flutter.plugin.common.FlutterException;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FetchImageFileTest {
    private static final String BRIDGE = "com.migu.zx.api/bridge";

    private static String fetch(String url, String filePath) throws Exception {
        JSONObject params = new JSONObject().put("url", url).put("width", 20).put("height", 10);
        if (filePath != null) {
            params.put("filePath", filePath);
        }
        Object answer = DartSide.call(BRIDGE, "fetchImageFile", new JSONObject().put("params", params));
        return new JSONObject((String) answer).getString("result");
    }

    // An existing file is answered; otherwise the url is downloaded into the hashed "flutter" file; failures answer errors.
    @Test
    public void fetchImageFileAnswersAFile() throws Exception {
        DartSide.launch();
        MockWebServer server = new MockWebServer();
        server.start();
        File existing = File.createTempFile("img", ".png");
        // An existing filePath is answered as its absolute path without any request; nothing is
        // enqueued for it, and the request count below confirms the server was not hit.
        assertEquals(existing.getAbsolutePath(), fetch(server.url("/unused").toString(), existing.getPath()));

        String url = server.url("/img").toString();
        server.enqueue(new MockResponse().setBody("IMAGE"));
        // Without a filePath the target is derived: the url with ?width=20&height=10 appended is
        // hashed, and the file of that name under the flutter directory of external storage is
        // used.
        File target = StorageUtils.getExternalFile(AppHolder.getApplication(), "flutter", HashUtils.hash(url + "?width=20&height=10"));
        assertEquals(target.getAbsolutePath(), fetch(url, null));
        assertEquals("IMAGE", new String(Files.readAllBytes(target.toPath())));
        // Exactly one request shows the first call never touched the server.
        assertEquals(1, server.getRequestCount());

        // A 500 with reason Broken makes the call throw with the reason as its message, and no
        // file is left at the requested path.
        server.enqueue(new MockResponse().setStatus("HTTP/1.1 500 Broken"));
        File missing = new File(existing.getParentFile(), "missing-" + existing.getName());
        try {
            fetch(url, missing.getPath());
            fail();
        } catch (FlutterException e) {
            assertEquals("Broken", e.getMessage());
        }
        assertFalse(missing.exists());
        server.shutdown();
    }
}

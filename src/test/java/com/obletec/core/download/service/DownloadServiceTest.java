/*
 * Checks the two download services, bound in-process and called through raw Binder transactions.
 * size writes the interface token and the url, runs the transaction code, then reads back a long
 * or rethrows the remote exception; cached reads a url's body from the disk cache keyed by a
 * Token. For each service class the test asks both codes for sizes, checks the caching, sends 404s
 * and an unreachable port, and checks connection reuse after failures.
 */
package com.obletec.core.download.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.download.model.Token;
import app.util.AppHolder;

import com.alralor.reader.DartSide;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import lib.app.base.download.DiskCacheManager;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * readException throws any remote error as RemoteException before the long is read.
     */
    private static long size(IBinder binder, int code, String url) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.obletec.core.download.IDownloadAidlInterface");
        data.writeString(url);
        binder.transact(code, data, reply, 0);
        // The reply is rewound because its position sits after the written data.
        reply.setDataPosition(0);
        reply.readException();
        return reply.readLong();
    }

    private static String cached(String url) throws Exception {
        File file = DiskCacheManager.getInstance().getDiskCache().get(new Token(url));
        // Returns null when the cached file does not exist.
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : null;
    }

    // Transaction 1 answers the size with the body cached, 2 answers at once and caches after; errors as RemoteException, their responses closed.
    @Test
    public void bothServicesAnswerSizesAndCacheBodies() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        // resolveService finds each class only if it is declared as a service in the manifest.
        for (Class<? extends Service> type : java.util.Arrays.asList(DownloadService.class, LegacyDownloadService.class)) {
            Intent intent = new Intent(AppHolder.getApplication(), type);
            assertNotNull(AppHolder.getApplication().getPackageManager().resolveService(intent, 0));
            IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
            String url = server.url("/" + type.getSimpleName()).toString();

            server.enqueue(new MockResponse().setBody("0123456789"));
            // Code 1 answers the body length, 10, and the body is already cached when it returns.
            assertEquals(10, size(binder, 1, url));
            assertEquals("0123456789", cached(url));

            server.enqueue(new MockResponse().setBody("abc"));
            // Code 2 answers 3 at once and caches the body afterward, so the test pumps until it
            // appears.
            assertEquals(3, size(binder, 2, url + "?later"));
            DartSide.pumpUntil(() -> {
                try {
                    return "abc".equals(cached(url + "?later"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });

            for (int code : new int[] {1, 2}) {
                server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
                try {
                    size(binder, code, url);
                    fail();
                } catch (RemoteException e) {
                    // For both codes a 404 becomes a RemoteException whose message is the status
                    // code.
                    assertEquals("404", e.getMessage());
                }
            }
            // The failed responses were closed: the next request reuses their connection.
            server.enqueue(new MockResponse().setBody("x"));
            size(binder, 1, url + "?again");
            RecordedRequest last = null;
            // Drains the recorded requests without waiting; a last sequence number above zero
            // means it went over a connection already used, which requires the failed responses to
            // have been closed.
            for (RecordedRequest r; (r = server.takeRequest(0, TimeUnit.SECONDS)) != null; ) {
                last = r;
            }
            assertTrue(last.getSequenceNumber() > 0);
            try {
                // Port 1 refuses the connection; only that the exception carries a message is
                // checked.
                size(binder, 1, "http://localhost:1/");
                fail();
            } catch (RemoteException e) {
                assertNotNull(e.getMessage());
            }
        }
        server.shutdown();
    }
}

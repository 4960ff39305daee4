/*
 * Robolectric tests of the app's DNS path. Names saved in the dns2 DnsCache store are served
 * through the OkHttp client from HttpClientManager, and IpCounter decides which addresses are
 * reported. Helpers clear the store's singleton by reflection and reload it from its database,
 * pumping the main looper until the load promise is done. This lets each test check what survives
 * a fresh store. Every test calls DartSide.launch first, so the app is started before the store is
 * touched.
 */
package app.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.alralor.reader.DartSide;

import app.dns.report.IpCounter;
import app.util.AppHolder;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {
    /**
     * Loopback address that the stored test names point at; getByName parses a literal IP without
     * a lookup.
     */
    private static final InetAddress LOCAL = address("127.0.0.1");

    private static InetAddress address(String ip) {
        try {
            return InetAddress.getByName(ip);
        } catch (UnknownHostException e) {
            throw new AssertionError(e);
        }
    }

    private static app.dns2.DnsCache store() {
        return app.dns2.DnsCache.getInstance();
    }

    // A fresh store (as in a new process) loaded from the "dns" database.
    private static app.dns2.DnsCache reloadedStore() throws Exception {
        // Clearing the private static instance field drops the in-memory store, so what the load
        // returns afterwards reflects only what was persisted.
        Field instance = app.dns2.DnsCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return loadedStore();
    }

    private static app.dns2.DnsCache loadedStore() {
        AtomicBoolean loaded = new AtomicBoolean();
        // The load settles asynchronously; pumping the main looper lets its done callback run
        // before the store is returned.
        store().loadFromDatabase().done(v -> loaded.set(true));
        DartSide.pumpUntil(loaded::get);
        return store();
    }

    private static String get(OkHttpClient client, String url) throws Exception {
        return client.newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    // Stored names reach the server through the app's client; a first-time host's address is stored.
    @Test
    public void storedNamesAndFirstHostsThroughTheClient() throws Exception {
        DartSide.launch();
        reloadedStore();
        MockWebServer server = new MockWebServer();
        server.start();
        OkHttpClient client = HttpClientManager.getInstance().getClient();

        store().saveAddress("reader-test.invalid", "127.0.0.1", "ipv4");
        server.enqueue(new MockResponse().setBody("via store"));
        assertEquals("via store", get(client, "http://reader-test.invalid:" + server.getPort() + "/a"));
        assertEquals("reader-test.invalid:" + server.getPort(), server.takeRequest().getHeader("Host"));

        server.enqueue(new MockResponse().setBody("first"));
        assertEquals("first", get(client, "http://localhost:" + server.getPort() + "/b"));
        // The first host's address is stored after the response, so the test waits until the store
        // answers before reloading it.
        DartSide.pumpUntil(() -> !store().resolveAddresses("localhost", "ipv4").isEmpty());
        assertEquals(Collections.singletonList(LOCAL), reloadedStore().resolveAddresses("localhost", "ipv4"));
        assertEquals(Collections.singletonList(LOCAL), store().resolveAddresses("reader-test.invalid", "ipv4"));

        try {
            get(client, "http://unknown-name.invalid/");
            fail();
        } catch (UnknownHostException e) {
            assertEquals("unknown-name.invalid", e.getMessage());
        }
        server.shutdown();
    }

    // Nothing found throws and is no cache hit; a found list is cached, so a changed record shows only later; config records answer.
    @Test
    public void resolverMergesAndCaches() throws Exception {
        DartSide.launch();
        reloadedStore();
        okhttp3.Dns dns = HttpClientManager.getInstance().getClient().dns();
        try {
            dns.lookup("late.invalid");
            fail();
        } catch (UnknownHostException expected) {
        }
        store().saveAddress("late.invalid", "127.0.0.1", "ipv4");
        // Saved after the failed lookup and found now, so the earlier miss was not cached.
        assertEquals(Collections.singletonList(LOCAL), dns.lookup("late.invalid"));
        store().saveAddress("late.invalid", "127.0.0.2", "ipv4");
        // The second save is not seen yet because the resolver cached the earlier list, while the
        // reloaded store below already holds only the new address.
        assertEquals(Collections.singletonList(LOCAL), dns.lookup("late.invalid"));
        assertEquals(Collections.singletonList(address("127.0.0.2")), reloadedStore().resolveAddresses("late.invalid", "ipv4"));
        // The system's answer merged with the stored one without duplicates.
        store().saveAddress("127.0.0.1", "127.0.0.1", "ipv4");
        // An IP literal resolves to itself; with the same address also stored, the merge yields
        // one entry, not two.
        assertEquals(Collections.singletonList(LOCAL), dns.lookup("127.0.0.1"));
        assertEquals(Collections.singletonList(address("127.0.0.7")), dns.lookup("config.invalid"));
    }

    // A host saved under two SIM operators keeps both records, the current key's first, also after
    // the same store loads again; IpCounter reports an IPv4 address once.
    @Test
    public void storeOrderAndIpCounter() throws Exception {
        DartSide.launch();
        reloadedStore();
        TelephonyManager phone = AppHolder.getApplication().getSystemService(TelephonyManager.class);
        // Each save is filed under the current SIM operator, so switching operators gives one host
        // two records.
        shadowOf(phone).setSimOperator("46000");
        store().saveAddress("order.invalid", "127.0.0.4", "ipv4");
        shadowOf(phone).setSimOperator("");
        store().saveAddress("order.invalid", "127.0.0.3", "ipv4");
        // The record saved under the current, empty operator comes first even though it was saved
        // last.
        assertEquals(java.util.Arrays.asList(address("127.0.0.3"), address("127.0.0.4")),
                loadedStore().resolveAddresses("order.invalid", "ipv4"));

        InetAddress v4 = InetAddress.getByAddress("counted.invalid", new byte[] {127, 0, 0, 9});
        assertTrue(IpCounter.getInstance().shouldReport(v4));
        assertFalse(IpCounter.getInstance().shouldReport(v4));
        // The IPv6 loopback is refused even on its first sighting.
        assertFalse(IpCounter.getInstance().shouldReport(InetAddress.getByName("::1")));
    }
}

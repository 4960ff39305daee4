/*
 * Keeps a per-host list of resolved addresses, each stamped with the time it was stored, and
 * treats an entry as fresh for 10 minutes. HttpDnsResolver reads entries with getCachedAddresses
 * and writes its merged lookup result back with putAddresses. The HTTP client's network
 * interceptor calls recordAddress with the address a connection actually used. When IpCounter
 * allows it, that address is handed to the app.dns2 cache on a background executor.
 */
package app.dns;

import app.dns.model.DnsRecord;
import app.dns.report.IpCounter;
import app.util.AppHolder;
import app.util.DispatchExecutors;
import app.util.HashUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DnsCache {
    /**
     * Created on the first getInstance call, which holds the class lock so concurrent first calls
     * create only one cache.
     */
    private static volatile DnsCache instance = null;
    /**
     * Keyed by host name. Concurrent map because the resolver and the network interceptor can run
     * on different request threads. putAddresses replaces a host's whole entry rather than editing
     * it.
     */
    private Map<String, CacheEntry> entries = new ConcurrentHashMap<>();

    private class CacheEntry {
        private List<InetAddress> addresses;
        private long timestamp;

        CacheEntry() {
        }
    }

    private DnsCache() {
    }

    static synchronized DnsCache getInstance() {
        if (instance == null) {
            instance = new DnsCache();
        }
        return instance;
    }

    public List<InetAddress> getCachedAddresses(String host) {
        CacheEntry entry = entries.get(host);
        // An entry expires once its age reaches 600000 ms (10 minutes). Stored at t=0, a read at
        // 599999 returns the list, while a read at 600000 returns null. The stored list is
        // returned as is, so a fresh entry may be an empty list.
        if (entry == null || System.currentTimeMillis() - entry.timestamp >= 600000) {
            return null;
        }
        return entry.addresses;
    }

    public void recordAddress(final String host, final InetAddress ip) {
        // 非主进程，不进行统计
        if (!AppHolder.isMainProcess()) {
            return;
        }
        try {
            // The save runs on the dispatch executor so the request thread does not wait for it.
            // The address family picks the "ipv4" or "ipv6" tag, and an address of any other type
            // is skipped.
            if (IpCounter.getInstance().shouldReport(ip)) {
                DispatchExecutors.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (ip instanceof Inet4Address) {
                            app.dns2.DnsCache.getInstance().saveAddress(host, ip.getHostAddress(), "ipv4");
                        } else if (ip instanceof Inet6Address) {
                            app.dns2.DnsCache.getInstance().saveAddress(host, ip.getHostAddress(), "ipv6");
                        }
                    }
                });
            }
            // Walks the cached addresses in order and stops at the first one equal to the
            // connected ip. If ip is not cached, every entry is visited.
            CacheEntry entry = entries.get(host);
            if (entry != null && entry.addresses != null && entry.addresses.size() > 0) {
                for (int i = 0; i < entry.addresses.size(); i++) {
                    InetAddress address = entry.addresses.get(i);
                    if (ip.equals(address)) {
                        break;
                    }
                    try {
                        // report parameters are built but not sent
                        HashMap<String, String> params = new HashMap<>();
                        params.put("address", address.toString());
                        params.put("kha", DnsRecord.keyForAddress(address) + "#" + HashUtils.hash(address.toString()));
                    } catch (Exception exception) {
                    }
                }
            }
        } catch (Exception exception) {
            // Any exception here, including from IpCounter or the executor, is printed and
            // swallowed, so recording never fails the request that triggered it.
            exception.printStackTrace();
        }
    }

    /**
     * Stores the given list reference with the current time, overwriting any earlier entry for the
     * host. An empty list is stored too.
     */
    public void putAddresses(String host, List<InetAddress> list) {
        CacheEntry entry = new CacheEntry();
        entry.addresses = list;
        entry.timestamp = System.currentTimeMillis();
        entries.put(host, entry);
    }
}

/*
 * Acts as OkHttp's Dns, building one deduplicated address list from several sources in a fixed
 * order. System DNS results come first. Next come either a fresh DnsCache entry, or, when there is
 * none, the app.dns2 ipv4 cache, the config-provided table and a built-in static table; that
 * merged result is then written back to DnsCache. Processes other than the main one use system DNS
 * alone. An empty merge throws UnknownHostException. Example: system [A], no cache entry, dns2
 * [A,B], config null, static [C] yields and caches [A,B,C].
 */
package app.dns;

import com.alibaba.fastjson.JSON;

import app.dns.model.DnsRecordBase;
import app.util.AppHolder;
import app.util.NetworkUtils;
import app.util.StringUtils;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

class HttpDnsResolver implements Dns {
    /**
     * Built-in host table, filled on the first lookupStaticHosts call and only read after that.
     * Access is under the instance lock.
     */
    private Map<String, List<InetAddress>> staticHosts = new HashMap<>();
    /**
     * Config-provided host table, filled by lookupRemoteDns under the instance lock.
     */
    private Map<String, List<InetAddress>> remoteHosts = new HashMap<>();

    /**
     * Appends address unless an equal one is already present, and returns the same list.
     * InetAddress equality compares the address bytes, so the same IP under another host name
     * counts as a duplicate. The first occurrence keeps its position, which preserves the priority
     * order of the sources.
     */
    private List<InetAddress> addUniqueAddress(List<InetAddress> result, InetAddress address) {
        boolean dup = false;
        for (InetAddress addr : result) {
            if (address.equals(addr)) {
                dup = true;
                break;
            }
        }
        if (!dup) {
            result.add(address);
        }
        return result;
    }

    private synchronized List<InetAddress> lookupRemoteDns(String hostname) throws Exception {
        // Loads only while the map is empty. If the config is empty or yields no records, the map
        // stays empty and the load is tried again on the next call.
        if (remoteHosts.size() == 0) {
            // The config class is resolved by name at run time through reflection. A missing class
            // or method throws, and lookup swallows that exception.
            Class<?> configClazz = Class.forName("com.obletec.core.config.ConfigCenter");
            Method getInstanceMethod = configClazz.getMethod("getInstance");
            Method getMethod = configClazz.getMethod("get", String.class);
            // getInstance is static, so the receiver passed to invoke is ignored.
            Object configInstance = getInstanceMethod.invoke(configClazz);
            String dnsConfig = (String) getMethod.invoke(configInstance, "dns");
            List<DnsRecordBase> records = null;
            if (StringUtils.isNotEmpty(dnsConfig)) {
                records = JSON.parseArray(dnsConfig, DnsRecordBase.class);
            }
            if (records != null && records.size() > 0) {
                Iterator<DnsRecordBase> iterator = records.iterator();
                while (iterator.hasNext()) {
                    DnsRecordBase record = iterator.next();
                    // Records sharing a host build up in one list in config order. Duplicates are
                    // kept here and dropped later by addUniqueAddress.
                    if (remoteHosts.get(record.host) == null) {
                        remoteHosts.put(record.host, new ArrayList<>());
                    }
                    // If converting one record throws, the load stops with the entries already
                    // added kept. Because the map is then non-empty, later calls do not reload it.
                    remoteHosts.get(record.host).add(Inet4Address.getByAddress(record.host, NetworkUtils.ipToBytes(record.ip)));
                }
            }
        }
        return remoteHosts.get(hostname);
    }

    private synchronized List<InetAddress> lookupStaticHosts(String hostname) throws Exception {
        // Built once. A host missing from the table gets null.
        if (staticHosts.size() == 0) {
            List<InetAddress> result = new ArrayList<>();
            result.add(Inet4Address.getByAddress("api.reader.example", NetworkUtils.ipToBytes("203.0.113.1")));
            result.add(Inet4Address.getByAddress("api.reader.example", NetworkUtils.ipToBytes("203.0.113.2")));
            result.add(Inet4Address.getByAddress("api.reader.example", NetworkUtils.ipToBytes("203.0.113.3")));
            result.add(Inet4Address.getByAddress("api.reader.example", NetworkUtils.ipToBytes("203.0.113.4")));
            staticHosts.put("api.reader.example", result);

            List<InetAddress> result2 = new ArrayList<>();
            result2.add(Inet4Address.getByAddress("download.reader.example", NetworkUtils.ipToBytes("203.0.113.5")));
            result2.add(Inet4Address.getByAddress("download.reader.example", NetworkUtils.ipToBytes("203.0.113.6")));
            staticHosts.put("download.reader.example", result2);

            List<InetAddress> result3 = new ArrayList<>();
            result3.add(Inet4Address.getByAddress("mobileweb.reader.example", NetworkUtils.ipToBytes("203.0.113.7")));
            result3.add(Inet4Address.getByAddress("mobileweb.reader.example", NetworkUtils.ipToBytes("203.0.113.8")));
            result3.add(Inet4Address.getByAddress("mobileweb.reader.example", NetworkUtils.ipToBytes("203.0.113.9")));
            result3.add(Inet4Address.getByAddress("mobileweb.reader.example", NetworkUtils.ipToBytes("203.0.113.10")));
            staticHosts.put("mobileweb.reader.example", result3);

            List<InetAddress> result4 = new ArrayList<>();
            result4.add(Inet4Address.getByAddress("touch.reader.example", NetworkUtils.ipToBytes("203.0.113.11")));
            result4.add(Inet4Address.getByAddress("touch.reader.example", NetworkUtils.ipToBytes("203.0.113.12")));
            result4.add(Inet4Address.getByAddress("touch.reader.example", NetworkUtils.ipToBytes("203.0.113.13")));
            result4.add(Inet4Address.getByAddress("touch.reader.example", NetworkUtils.ipToBytes("203.0.113.14")));
            staticHosts.put("touch.reader.example", result4);

            List<InetAddress> result5 = new ArrayList<>();
            result5.add(Inet4Address.getByAddress("partner.reader.example", NetworkUtils.ipToBytes("203.0.113.15")));
            staticHosts.put("partner.reader.example", result5);

            List<InetAddress> result6 = new ArrayList<>();
            result6.add(Inet4Address.getByAddress("static.reader.example", NetworkUtils.ipToBytes("203.0.113.16")));
            staticHosts.put("static.reader.example", result6);
        }

        return staticHosts.get(hostname);
    }

    @Override
    public List<InetAddress> lookup(String str) throws UnknownHostException {
        if (!AppHolder.isMainProcess()) {
            return Dns.SYSTEM.lookup(str);
        }
        List<InetAddress> list = new ArrayList();
        try {
            // System results are added first, so they head the returned list. Any exception from
            // this lookup is swallowed so the remaining sources still run.
            List<InetAddress> list2 = Dns.SYSTEM.lookup(str);
            if (list2 != null && list2.size() > 0) {
                for (InetAddress address : list2) {
                    addUniqueAddress(list, address);
                }
            } else {
                try {
                    // report parameters are built but not sent
                    HashMap<String, String> params = new HashMap<>();
                    params.put("host", str);
                    params.put("networkType", String.valueOf(NetworkUtils.getNetworkType(AppHolder.getApplication())));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } catch (Exception exception) {
        }
        // A fresh cache entry (under 10 minutes old) stands in for all three fallback sources. An
        // empty cached list fails the size check, so the fallbacks run instead.
        List<InetAddress> list2 = DnsCache.getInstance().getCachedAddresses(str);
        if (list2 != null && list2.size() > 0) {
            for (InetAddress address : list2) {
                addUniqueAddress(list, address);
            }
        } else {
            try {
                // Only IPv4 addresses are requested from the app.dns2 cache. Each fallback has its
                // own catch so one failing source does not skip the others.
                List<InetAddress> list3 = app.dns2.DnsCache.getInstance().resolveAddresses(str, "ipv4");
                if (list3.size() > 0) {
                    for (InetAddress address : list3) {
                        addUniqueAddress(list, address);
                    }
                }
            } catch (Exception exception) {
            }
            try {
                List<InetAddress> list3 = lookupRemoteDns(str);
                if (list3 != null && list3.size() > 0) {
                    for (InetAddress address : list3) {
                        addUniqueAddress(list, address);
                    }
                }
            } catch (Exception exception) {
            }
            try {
                List<InetAddress> list3 = lookupStaticHosts(str);
                if (list3 != null && list3.size() > 0) {
                    for (InetAddress address : list3) {
                        addUniqueAddress(list, address);
                    }
                }
            } catch (Exception exception) {
            }
            // Caches the merged list, system results included, and the same list object is
            // returned below. If every source came back empty, an empty list is cached, and the
            // next call runs the fallbacks again.
            DnsCache.getInstance().putAddresses(str, list);
        }
        // list is never null here, so only an empty result throws.
        if (list == null || list.size() <= 0) {
            throw new UnknownHostException(str);
        }
        return list;
    }
}

/*
 * Process-wide counter that approves the report of an IPv4 address only the first time it is seen.
 * The first call stores a count of 1 and returns true. Later calls for the same address raise the
 * count and return false. Addresses that are not IPv4 always return false.
 */
package app.dns.report;

import app.dns.model.DnsRecord;
import app.util.HashUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class IpCounter {

    private static IpCounter instance;

    private Map<String, Integer> counts = new HashMap<>();

    private IpCounter() {

    }

    public static IpCounter getInstance() {
        if (instance == null) {
            instance = new IpCounter();
        }
        return instance;
    }

    public boolean shouldReport(InetAddress address) {
        if (address instanceof Inet4Address) {
            // Counts are keyed by toString, which includes the host name part, so one IP seen
            // under different names is counted separately.
            Integer count = counts.get(address.toString());
            if (count != null && count != 0) {
                counts.put(address.toString(), count + 1);
                return false;
            } else {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("address", address.toString());
                    String key = DnsRecord.keyForAddress(address);
                    if (address instanceof Inet4Address) {
                        map.put("kha", key + "#" + HashUtils.hash(address.toString()));
                        counts.put(address.toString(), 1);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }
}

/*
 * Stored DNS answer for one host: an address string plus its family, "ipv4" or "ipv6". Its key is
 * a hash that also folds in the SIM operator and the current network type, so one host can hold a
 * separate row for each network context. keyForAddress takes the family from an InetAddress and
 * then uses buildKey.
 */
package app.dns.model;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.orm.annotation.PrimaryKey;
import app.util.HashUtils;
import app.util.AppHolder;
import app.util.NetworkUtils;
import app.util.StringUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

public class DnsRecord {

    /**
     * Holds the digest from buildKey. One row exists per type, operator, host and network type.
     */
    @PrimaryKey
    public String key;

    public String host;

    public String ip;

    public String type;

    public DnsRecord() {
    }

    public static String buildKey(String type, String host) {
        String oper = ((TelephonyManager) AppHolder.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        // An empty operator becomes "unknown", so devices without a SIM operator still share one
        // key.
        if (StringUtils.isEmpty(oper)) {
            oper = "unknown";
        }
        // Example: network type 1, type ipv4, operator 12345 and host a.com hash the string
        // "1_ipv4_12345_a.com".
        return HashUtils.hash(String.valueOf(NetworkUtils.getNetworkType(AppHolder.getApplication())) + "_" + type + "_" + oper + "_" + host);
    }

    public static String keyForAddress(InetAddress address) {
        String type;
        if (address instanceof Inet4Address) {
            type = "ipv4";
        } else if (address instanceof Inet6Address) {
            type = "ipv6";
        } else {
            type = "unknown";
        }
        // getHostName may do a reverse lookup when the address was built without a name.
        return buildKey(type, address.getHostName());
    }

    public DnsRecord(String host, String ip, String type) {
        this.host = host;
        this.ip = ip;
        this.type = type;

        // The key reflects the network state at construction time, not at save time.
        this.key = buildKey(type, host);
    }
}

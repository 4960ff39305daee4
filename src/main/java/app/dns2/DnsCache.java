/*
 * Keeps resolved host addresses in memory and in a local database. loadFromDatabase opens the
 * database on a worker pool, reads every stored DnsRecord and swaps in a new host-to-records map.
 * resolveAddresses turns a host's records back into InetAddress objects. saveAddress updates a
 * record or adds one in memory and then writes it through the DAO. Only a load creates the
 * database, so saveAddress can persist nothing before a load has finished; until then it only
 * prints the error.
 */
package app.dns2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.async.MainThreadPromise;
import app.dispatch.impl.ThreadPoolDispatcher;
import app.dns.model.DnsRecord;
import app.orm.BaseDao;
import app.orm.DaoManager;
import app.orm.DaoProvider;
import app.util.AppHolder;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.Promise;

public class DnsCache {

    private static DnsCache instance;

    /**
     * Each host name maps to its records, one per key, so there can be several per host. A load
     * replaces the map whole, and saveAddress changes it in place.
     */
    private Map<String, List<DnsRecord>> recordsByHost = new HashMap<>();
    private DaoManager database;

    private <T> BaseDao<T, String> dao(Context context, Class<T> clazz) throws Exception {
        // Reached before the first successful load, because only loadFromDatabase assigns
        // database.
        if (database == null) {
            throw new Exception("数据库没有初始化!");
        }
        DaoProvider daoProvider = database.getDao(clazz);
        return daoProvider.getDao(clazz, null, String.class);
    }

    public static synchronized DnsCache getInstance() {
        if (instance == null) {
            instance = new DnsCache();
        }
        return instance;
    }

    /**
     * Runs on a new four-thread dispatcher. On success resolve is called with null; any exception goes
     * to reject, including a missing meta-data bundle.
     */
    public Promise<Void, Exception, Void> loadFromDatabase() {
        MainThreadPromise promise = new MainThreadPromise<Void, Exception, Void>();

        // Each call creates its own pool for this single task.
        new ThreadPoolDispatcher(4).dispatch(new Runnable() {
            @Override
            public void run() {
                try {
                    // The schema version is read from the manifest meta-data key
                    // "OBLETEC_DNS_DATABASE_VERSION". A null bundle throws here and is reported
                    // through reject.
                    Bundle metaData = AppHolder.getApplication().getPackageManager().getApplicationInfo(AppHolder.getApplication().getPackageName(), PackageManager.GET_META_DATA).metaData;
                    // A previous database is closed before reopening, and close failures are
                    // ignored so the reload still goes on.
                    if (database != null) {
                        try {
                            database.close();
                        } catch (Exception e) {
                        }
                    }
                    database = new DaoManager(AppHolder.getApplication(), metaData.getInt("OBLETEC_DNS_DATABASE_VERSION"), "dns", AppHolder.getApplication().getDatabasePath("obletec").getAbsolutePath());
                    database.getDao(DnsRecord.class);

                    // The stored records are grouped into a new map that then replaces the old one
                    // whole, so a second load does not add them twice.
                    Map<String, List<DnsRecord>> loaded = new HashMap<>();
                    List<DnsRecord> records = dao(AppHolder.getApplication(), DnsRecord.class).loadAll();
                    if (records != null && records.size() > 0) {
                        for (DnsRecord record: records) {
                            List<DnsRecord> tmp = loaded.get(record.host);
                            if (tmp == null) {
                                tmp = new ArrayList<>();
                                tmp.add(record);
                                loaded.put(record.host, tmp);
                            } else {
                                tmp.add(record);
                            }
                        }
                    }
                    // The swap takes the same instance lock as resolveAddresses and saveAddress,
                    // so they see either the old map or the complete new one.
                    synchronized (DnsCache.this) {
                        recordsByHost = loaded;
                    }

                    // The done callbacks run on the dispatcher that was current when the promise
                    // was created at the top of this method.
                    promise.resolve(null);
                } catch (Exception e) {
                    promise.reject(e);
                }
            }
        });

        return promise;
    }

    /**
     * connType only picks the preferred key; records of every type stored for the host are
     * returned.
     */
    public synchronized List<InetAddress> resolveAddresses(String host, String connType) {
        List<InetAddress> addresses = new ArrayList<>();
        // Built with the current network type and operator, so records saved under the same
        // conditions are ordered first.
        String key = DnsRecord.buildKey(connType, host);
        try {
            List<DnsRecord> records = recordsByHost.get(host);
            if (records != null) {
                for (DnsRecord record : records) {
                    InetAddress inetAddress = null;
                    if (record.type.equals("ipv4")) {
                        String[] ipList = record.ip.split("\\.");
                        if (ipList != null && ipList.length == 4) {
                            byte[] inetAddressBytes = new byte[4];
                            inetAddressBytes[0] = (byte) Integer.parseInt(ipList[0]);
                            inetAddressBytes[1] = (byte) Integer.parseInt(ipList[1]);
                            inetAddressBytes[2] = (byte) Integer.parseInt(ipList[2]);
                            inetAddressBytes[3] = (byte) Integer.parseInt(ipList[3]);
                            // getByAddress pairs the literal with host and does no DNS query.
                            inetAddress = InetAddress.getByAddress(host, inetAddressBytes);
                        }
                    } else if (record.type.equals("ipv6")) {
                        // getByName on a literal parses it without a query; a result that is not
                        // IPv6, such as an IPv4 literal stored as ipv6, is skipped.
                        InetAddress ipv6Address = InetAddress.getByName(record.ip);
                        if (ipv6Address instanceof Inet6Address) {
                            // Rebuilt so the address carries host as its name and keeps the scope
                            // id.
                            inetAddress = Inet6Address.getByAddress(host, ipv6Address.getAddress(), ((Inet6Address) ipv6Address).getScopeId());
                        }
                    }
                    if (inetAddress != null) {
                        // Records matching the current key come first
                        if (record.key.equals(key)) {
                            // Each match is inserted at index 0, so when several records match,
                            // the last one processed ends up first.
                            addresses.add(0, inetAddress);
                        } else {
                            addresses.add(inetAddress);
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return addresses;
    }

    /**
     * A record stored under the same key gets the new ip; otherwise a new record is added and
     * saved.
     */
    public synchronized void saveAddress(String host, String ip, String type) {
        // The key comes from type plus the current network and operator, so an address saved on
        // another network stays a separate record.
        String key = DnsRecord.buildKey(type, host);
        try {
            List<DnsRecord> records = recordsByHost.get(host);
            if (records != null) {
                for (DnsRecord record : records) {
                    if (record.key.equals(key)) {
                        if (record.ip.equals(ip)) {
                            // An unchanged ip causes no write.
                            return;
                        }
                        record.ip = ip;
                        dao(AppHolder.getApplication(), DnsRecord.class).save(record);
                        return;
                    }
                }
            } else {
                records = new ArrayList<>();
                // The list is in the map before the save, so if the save throws, the new record
                // stays in memory but not on disk.
                recordsByHost.put(host, records);
            }

            DnsRecord newRecord = new DnsRecord(host, ip, type);
            records.add(newRecord);
            dao(AppHolder.getApplication(), DnsRecord.class).save(newRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

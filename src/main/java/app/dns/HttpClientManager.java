package app.dns;

import com.obletec.core.log.CMLog;

import app.util.AppHolder;
import app.util.StorageUtils;
import app.util.StringUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import m.e0;
import m.g_2;
import m.j0.h.f_2;
import m.j0.n.d_2;
import m.w;
import m.x;
import m.y;

/**
 * Holds one shared client. It uses HttpDnsResolver, a disk cache when one can be created, and two
 * interceptors.
 */
public class HttpClientManager {
    private static HttpClientManager instance = null;
    private y okHttpClient;

    private HttpClientManager() {
        x.c("application/octet-stream; charset=utf-8");
        x.c("application/json; charset=utf-8");
        x.c("text/xml; charset=utf-8");
        g_2 cache = null;
        try {
            // 10485760 bytes = 10 MiB. If creating the cache fails, the error is printed and the
            // client is built without a cache.
            cache = new g_2(StorageUtils.getCacheDir(AppHolder.getApplication()), 10485760L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        y.b_2 builder = new y.b_2();
        builder.e(10000L, TimeUnit.SECONDS);
        builder.g(new HttpDnsResolver());
        // Every failure leaves this interceptor as an IOException. Non-IO throwables are wrapped,
        // and permission errors become ConnectException.
        builder.a(new w() {
            @Override
            public e0 a(w.a chain) throws IOException {
                try {
                    f_2 realChain = (f_2) chain;
                    return realChain.d(realChain.g());
                } catch (Throwable e) {
                    // a missing permission is reported as a failed connection
                    if (("Permission denied (missing INTERNET permission?)".equals(e.getMessage()) || e instanceof SecurityException)) {
                        throw new ConnectException(e.getMessage());
                    } else if (e instanceof IOException) {
                        throw (IOException) e;
                    } else {
                        throw new IOException(e);
                    }
                }
            }
        });
        // Records the connected address for each host at most once per 1000*60*10 = 600000 ms. It
        // records only when response.n() is true and a connection is present.
        builder.b(new w() {
            private Map<String, Long> hostTimes = new HashMap<>();

            @Override
            public e0 a(w.a chain) throws IOException {
                InetAddress inetAddress = null;
                try {
                    f_2 realChain = (f_2) chain;
                    e0 response = realChain.d(realChain.g());
                    String hostname = realChain.g().i().i();
                    long lastReportTime = 0;
                    if (hostTimes.get(hostname) != null) {
                        lastReportTime = hostTimes.get(hostname).longValue();
                    }
                    // A host not yet recorded has lastReportTime 0, so its first qualifying
                    // response is always recorded.
                    if (System.currentTimeMillis() - lastReportTime > 1000 * 60 * 10) {
                        if (response.n() && realChain.b() != null) {
                            if (((m.j0.g.f_2) realChain.b()).o() != null && ((m.j0.g.f_2) realChain.b()).o().getInetAddress() != null) {
                                inetAddress = ((m.j0.g.f_2) realChain.b()).o().getInetAddress();
                                if (inetAddress != null) {
                                    DnsCache.getInstance().recordAddress(realChain.g().i().i(), inetAddress);
                                    hostTimes.put(hostname, System.currentTimeMillis());
                                }
                            }
                        }
                    }
                    return response;
                } catch (Throwable e) {
                    // inetAddress is set only after a response arrived, so this log appears only
                    // for failures after that point.
                    if (inetAddress != null
                            && StringUtils.isNotEmpty(inetAddress.getHostName())
                            && StringUtils.isNotEmpty(inetAddress.getHostAddress())) {
                        CMLog.e("OkHttpClientManager", inetAddress.getHostName() + " -> " + inetAddress.getHostAddress());
                    }
                    if (e instanceof IOException) {
                        throw (IOException) e;
                    } else {
                        throw new IOException(e);
                    }
                }
            }
        });
        if (cache != null) {
            builder.d(cache);
        }
        builder.h(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return d_2.a.verify(hostname, session);
            }
        });
        // Built once. getClient always returns this same instance.
        okHttpClient = builder.c();
    }

    public static HttpClientManager getInstance() {
        if (instance == null) {
            instance = new HttpClientManager();
        }
        return instance;
    }

    public y getClient() {
        return this.okHttpClient;
    }
}

/*
 * Builds and holds one shared OkHttpClient with a 10 s connect timeout, a disk cache when one can
 * be created, and a hostname verifier that defers to OkHttp's default. Name lookups go through
 * HttpDnsResolver. An application interceptor turns every failure into an IOException, with
 * permission errors mapped to ConnectException. A network interceptor reports each host's
 * connected address to DnsCache.recordAddress, rate-limited per host. getInstance builds the
 * client on its first call, and getClient then returns that same instance.
 */
package app.dns;

import com.obletec.core.log.CMLog;

import app.util.AppHolder;
import app.util.StorageUtils;
import app.util.StringUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.Response;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class HttpClientManager {
    private static HttpClientManager instance = null;
    private OkHttpClient okHttpClient;

    private HttpClientManager() {
        MediaType.parse("application/octet-stream; charset=utf-8");
        MediaType.parse("application/json; charset=utf-8");
        MediaType.parse("text/xml; charset=utf-8");
        Cache cache = null;
        try {
            // 10485760 = 10 × 1024 × 1024 bytes. If creating the cache throws, cache stays null
            // and the client is built without a disk cache.
            cache = new Cache(StorageUtils.getCacheDir(AppHolder.getApplication()), 10485760L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
        // Every host lookup by this client goes through HttpDnsResolver, which merges system DNS
        // with cached, configured and built-in addresses.
        builder.dns(new HttpDnsResolver());
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                try {
                    return chain.proceed(chain.request());
                } catch (Throwable e) {
                    // a missing permission is reported as a failed connection
                    if (("Permission denied (missing INTERNET permission?)".equals(e.getMessage()) || e instanceof SecurityException)) {
                        // A SecurityException, or the platform's missing-permission message,
                        // becomes a ConnectException carrying the same message, so callers handle
                        // it like an unreachable host. Other IOExceptions pass through unchanged,
                        // and any other Throwable is wrapped in an IOException.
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
        // records only when response.isSuccessful() is true and a connection is present.
        builder.addNetworkInterceptor(new Interceptor() {
            // Maps host name to the last time, in ms, its address was recorded. It is shared by
            // all requests on this client, and entries are never removed.
            private Map<String, Long> hostTimes = new ConcurrentHashMap<>();

            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                InetAddress inetAddress = null;
                try {
                    Response response = chain.proceed(chain.request());
                    String hostname = chain.request().url().host();
                    long lastReportTime = 0;
                    // A host not yet in the map gets lastReportTime 0, so its first qualifying
                    // response is always recorded. Recorded at t=1000000, a response at t=1500000
                    // (difference 500000) is skipped, while one at t=1600001 is recorded again.
                    if (hostTimes.get(hostname) != null) {
                        lastReportTime = hostTimes.get(hostname).longValue();
                    }
                    if (System.currentTimeMillis() - lastReportTime > 1000 * 60 * 10) {
                        if (response.isSuccessful() && chain.connection() != null) {
                            if (chain.connection().socket() != null && chain.connection().socket().getInetAddress() != null) {
                                inetAddress = chain.connection().socket().getInetAddress();
                                if (inetAddress != null) {
                                    DnsCache.getInstance().recordAddress(chain.request().url().host(), inetAddress);
                                    // The time is stored only after a recording, so unsuccessful
                                    // responses or missing sockets do not start the 10-minute
                                    // wait.
                                    hostTimes.put(hostname, System.currentTimeMillis());
                                }
                            }
                        }
                    }
                    return response;
                } catch (Throwable e) {
                    // inetAddress is set only after chain.proceed has returned, so a failure
                    // inside proceed logs nothing. The host-to-address line appears only when
                    // something after the capture throws.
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
            builder.cache(cache);
        }
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return OkHostnameVerifier.INSTANCE.verify(hostname, session);
            }
        });
        okHttpClient = builder.build();
    }

    /**
     * Synchronized so that concurrent first calls build only one client and one cache.
     */
    public static synchronized HttpClientManager getInstance() {
        if (instance == null) {
            instance = new HttpClientManager();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return this.okHttpClient;
    }
}

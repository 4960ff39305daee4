/*
 * Lazily builds one process-wide manager and, on first request, one DiskCache rooted at the
 * download folder under StorageUtils' cache dir. Both getters are synchronized, so concurrent
 * first calls end up sharing a single instance of each.
 */
package lib.app.base.download;

import java.io.File;

import app.util.AppHolder;
import app.util.StorageUtils;
import lib.app.base.download.cache.DiskCache;

/**
 * Holds the download disk cache, kept in "download" under StorageUtils' cache dir.
 */
public class DiskCacheManager {
    private static DiskCacheManager instance;
    private DiskCache diskCache;

    public static synchronized DiskCacheManager getInstance() {
        if (instance == null) {
            instance = new DiskCacheManager();
        }
        return instance;
    }

    public synchronized DiskCache getDiskCache() {
        if (diskCache == null) {
            diskCache = new DiskCache(new File(StorageUtils.getCacheDir(AppHolder.getApplication()), "download"));
        }
        return diskCache;
    }
}

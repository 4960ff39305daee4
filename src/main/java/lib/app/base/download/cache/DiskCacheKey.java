package lib.app.base.download.cache;

/**
 * Key of an entry in the disk cache: getKey() is the text the entry is stored under.
 */
public interface DiskCacheKey {
    String getKey();
}

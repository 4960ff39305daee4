package app.download.model;

import lib.app.base.download.cache.DiskCacheKey;

/**
 * getKey() returns exactly the constructor argument, including null.
 */
public class Token implements DiskCacheKey {
    private String value;

    public Token(String value) {
        this.value = value;
    }

    @Override
    public String getKey() {
        return this.value;
    }
}

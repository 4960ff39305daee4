package com.obletec.core.config;

/**
 * The app's config as HttpDnsResolver reads it by reflection: a "dns" config with one record.
 */
public class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    public String get(String key) {
        return "dns".equals(key) ? "[{\"host\":\"config.invalid\",\"ip\":\"127.0.0.7\"}]" : null;
    }
}

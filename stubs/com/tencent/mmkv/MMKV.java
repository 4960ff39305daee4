// Stand-in for Tencent MMKV (its Java calls are native code no JVM loads): a file-backed key-value store.
// initialize(dir) sets the root directory; mmkvWithID(id) is the file <dir>/<id> (java.util.Properties). Every write is
// saved at once and every read reads the file, so what one instance saves, a new one (new process, same dir) reads
// back. Only the members the app calls: encode/decodeLong and the SharedPreferences(.Editor) ones; putString returns
// this MMKV (the real one returns it as a SharedPreferences.Editor).
package com.tencent.mmkv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class MMKV {
    private static String rootDir;
    private final File file;

    private MMKV(File file) {
        this.file = file;
    }

    public static String initialize(String rootDir) {
        new File(rootDir).mkdirs();
        MMKV.rootDir = rootDir;
        return rootDir;
    }

    public static MMKV mmkvWithID(String mmapID) {
        return new MMKV(new File(rootDir, mmapID));
    }

    public boolean encode(String key, String value) {
        save(key, value);
        return true;
    }

    public boolean encode(String key, long value) {
        save(key, String.valueOf(value));
        return true;
    }

    public long decodeLong(String key) {
        String value = load().getProperty(key);
        return value == null ? 0 : Long.parseLong(value);
    }

    public String getString(String key, String defValue) {
        return load().getProperty(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = load().getProperty(key);
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public MMKV putString(String key, String value) {
        save(key, value);
        return this;
    }

    private synchronized Properties load() {
        Properties properties = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return properties;
    }

    private synchronized void save(String key, String value) {
        Properties properties = load();
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

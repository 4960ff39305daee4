/*
 * Opens named MMKV stores under an "mmkv" subdirectory of app storage. The constructor initializes
 * MMKV there on the first getInstance, before any store can be opened.
 */
package app.storage;

import com.tencent.mmkv.MMKV;

import app.util.AppHolder;
import app.util.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MmkvStore {
    private static MmkvStore instance = null;
    private Map<String, MMKV> kvCache = new HashMap();

    private MmkvStore() {
        File file = StorageUtils.getSubDir(AppHolder.getApplication(), "mmkv");
        MMKV.initialize(file.getAbsolutePath());
    }

    public MMKV getKv(String name) {
        // Each store is opened once per name and cached, so repeated names return the same object.
        MMKV kv = kvCache.get(name);
        if (kv == null) {
            kv = MMKV.mmkvWithID(name);
            kvCache.put(name, kv);
        }
        return kv;
    }

    public static MmkvStore getInstance() {
        if (instance == null) {
            instance = new MmkvStore();
        }
        return instance;
    }
}

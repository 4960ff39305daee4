package lib.app.base.download.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.util.HashUtils;
import lib.common.io.stream.StreamWriter;

/**
 * One file per key in a directory, named by the hash of the key's text.
 */
public class DiskCache {
    private final File dir;

    public DiskCache(File dir) {
        this.dir = dir;
    }

    /**
     * The entry is written to a temporary file and then renamed, so it appears only when whole.
     */
    public void put(DiskCacheKey key, StreamWriter writer) throws IOException {
        dir.mkdirs();
        File tmp = File.createTempFile("entry", ".tmp", dir);
        try (OutputStream ostream = new FileOutputStream(tmp)) {
            writer.write(ostream);
        }
        if (!tmp.renameTo(get(key))) {
            tmp.delete();
            throw new IOException("cannot store " + key.getKey());
        }
    }

    /**
     * The file of the key's entry; it exists only once the entry has been stored.
     */
    public File get(DiskCacheKey key) {
        return new File(dir, HashUtils.hash(key.getKey()));
    }
}

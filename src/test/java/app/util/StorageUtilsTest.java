package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;

import app.storage.MmkvStore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

    // The store's files live in the app's "mmkv" dir and a new store over it reads them back.
    @Test
    public void keyValueStoreKeepsWhatItSaves() {
        MmkvStore.getInstance().getKv("shelf").putString("book", "b1");
        File dir = StorageUtils.getSubDir(AppHolder.getApplication(), "mmkv");
        assertTrue(dir.isDirectory());
        MMKV.initialize(dir.getAbsolutePath());
        assertEquals("b1", MMKV.mmkvWithID("shelf").getString("book", ""));
    }

    // moveFile moves the bytes; deleteRecursively removes a whole tree.
    @Test
    public void filesMoveAndTreesDelete() throws Exception {
        File root = StorageUtils.getSubDir(RuntimeEnvironment.getApplication(), "work");
        File from = new File(root, "a.txt");
        Files.write(from.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        File to = StorageUtils.getExternalFile(RuntimeEnvironment.getApplication(), "flutter", "b.txt");
        FileUtils.moveFile(from, to);
        assertFalse(from.exists());
        assertEquals("abc", new String(Files.readAllBytes(to.toPath()), StandardCharsets.UTF_8));

        File nested = new File(root, "x/y");
        assertTrue(nested.mkdirs());
        Files.write(new File(nested, "z.txt").toPath(), new byte[]{1});
        FileUtils.deleteRecursively(root);
        assertFalse(root.exists());
    }

    // A process counts as default only when it is the main one named after the package.
    @Test
    public void processRules() {
        assertTrue(AppHolder.isMainProcess());
        assertTrue(AppHolder.isDefaultProcess());
        AppHolder.init(RuntimeEnvironment.getApplication(), () -> false);
        assertFalse(AppHolder.isMainProcess());
        assertTrue(AppHolder.isDefaultProcess());
    }
}

/*
 * Recursive delete, and a move that falls back to copying and then deleting when a rename fails.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

public class FileUtils {
    public static final void deleteRecursively(File rootFile) {
        if (rootFile == null) {
            return;
        }
        // Walked when list() is null or not empty; a file or an empty directory goes to the else
        // branch. A missing path has no listing, so it returns at the null check.
        if (!rootFile.isFile() && (rootFile.list() == null || rootFile.list().length != 0)) {
            File[] files = rootFile.listFiles();
            if (files == null) {
                return;
            }

            for (File f : files) {
                deleteRecursively(f);
            }

            // The directory is deleted after its children, because File.delete fails on a
            // directory that is not empty.
            rootFile.delete();
        } else if (rootFile.exists()) {
            rootFile.delete();
        }

    }

    public static void moveFile(File from, File to) throws IOException {
        Objects.requireNonNull(from);
        Objects.requireNonNull(to);

        // renameTo can fail, for example across file systems; the bytes are then copied in
        // 8192-byte chunks.
        if (!from.renameTo(to)) {
            if (!to.exists()) {
                to.createNewFile();
            }
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(to);

            byte[] buf = new byte[8192];
            int b;
            while (true) {
                b = in.read(buf);
                if (-1 == b) {
                    break;
                }

                out.write(buf, 0, b);
            }

            out.flush();
            out.close();
            in.close();
            // If the source cannot be deleted, the copy is removed so only one file remains, and
            // an IOException reports it.
            boolean deleteResult = from.delete();
            if (!deleteResult) {
                deleteRecursively(to);
                throw new IOException("Failed to delete original file '" + from + "' after copy to '" + to + "'");
            }
        }
    }
}

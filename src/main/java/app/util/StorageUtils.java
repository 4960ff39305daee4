/*
 * Chooses app directories and caches them. getCacheDir prefers external cache storage when this is
 * the main process and external storage is mounted, then the internal cache, then a cache folder
 * under getStorageRoot. getSubDir builds on internal files storage. getExternalFile picks external
 * files storage or such a subdirectory by the same main-process and mount test. Each resolved path
 * is kept in a static field and returned later without being checked again.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    private static String cachePath;
    private static String externalRoot;
    private static String filesPath;
    private static boolean mounted;

    public static File getCacheDir(Context context) {
        if (StringUtils.isNotEmpty(cachePath)) {
            return new File(cachePath);
        }
        File dir;
        try {
            boolean useExternal = true;
            // mounted is cached only once it is true; while it is false, each call reads the
            // storage state again. In a secondary process the test fails before the state is read,
            // so the internal cache is used.
            if (!AppHolder.isMainProcess() || !(mounted || (mounted = Environment.getExternalStorageState().equals("mounted")))) {
                useExternal = false;
            }
            if (useExternal) {
                // getExternalCacheDir can return null; the exception that follows is caught and
                // the internal cache is tried.
                dir = context.getExternalCacheDir();
                if (dir.exists()) {
                    cachePath = dir.getAbsolutePath();
                    return dir;
                }
                dir.mkdirs();
                cachePath = dir.getAbsolutePath();
                return dir;
            }
        } catch (Exception e) {
        }

        try {
            dir = context.getCacheDir();
            if (dir.exists()) {
                cachePath = dir.getAbsolutePath();
                return dir;
            }

            dir.mkdirs();
            cachePath = dir.getAbsolutePath();
            return dir;
        } catch (Exception e) {
            // Reached only if the internal cache lookup throws; in the main process this is a
            // cache folder under the external storage root.
            String path = getStorageRoot().getAbsolutePath() + "/cache/";
            dir = new File(path);
            try {
                if (dir.exists()) {
                    cachePath = dir.getAbsolutePath();
                    return dir;
                }
                dir.mkdirs();
                cachePath = dir.getAbsolutePath();
                return dir;
            } catch (Exception e2) {
                throw e2;
            }
        }
    }

    private static File getFilesDir(Context context) {
        if (StringUtils.isNotEmpty(filesPath)) {
            return new File(filesPath);
        }
        try {
            File dir = context.getFilesDir();
            filesPath = dir.getAbsolutePath();
            return dir;
        } catch (Exception e) {
            // Rebuilds the files path from the data directory when getFilesDir throws.
            File dir = new File(context.getDataDir().getAbsolutePath() + "/files/");
            if (dir.exists()) {
                filesPath = dir.getAbsolutePath();
                return dir;
            }
            dir.mkdirs();
            filesPath = dir.getAbsolutePath();
            return dir;
        }
    }

    public static File getSubDir(Context context, String sub) {
        // Example: sub "logs" gives the files directory plus "/logs/", which is created when
        // absent.
        File fileDir = new File(getFilesDir(context).getAbsolutePath() + "/" + sub + "/");
        if (fileDir.exists()) {
            return fileDir;
        }
        fileDir.mkdirs();
        return fileDir;
    }

    public static File getStorageRoot() {
        if (StringUtils.isNotEmpty(externalRoot)) {
            return new File(externalRoot);
        }
        File path;
        // Other processes use internal files storage as their root. The first result is cached, so
        // whichever process state is seen first decides the root for later calls.
        if (AppHolder.isMainProcess()) {
            path = Environment.getExternalStorageDirectory();
        } else {
            path = getFilesDir(AppHolder.getApplication());
        }
        externalRoot = path.getAbsolutePath();
        return path;
    }

    public static File getExternalFile(Context context, String dirName, String fileName) {
        File dir;
        try {
            boolean useExternal = true;
            if (!AppHolder.isMainProcess() || !(mounted || (mounted = Environment.getExternalStorageState().equals("mounted")))) {
                useExternal = false;
            }
            if (useExternal) {
                dir = context.getExternalFilesDir(dirName);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            } else {
                dir = getSubDir(context, dirName);
            }
        } catch (Exception e) {
            // Any failure, including a null external directory, falls back to the internal
            // subdirectory.
            dir = getSubDir(context, dirName);
        }
        return new File(dir.getAbsoluteFile() + "/" + fileName);
    }
}

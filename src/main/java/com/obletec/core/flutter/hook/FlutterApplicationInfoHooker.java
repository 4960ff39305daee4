/*
 * Builds a copy of an ApplicationInfo whose metaData and nativeLibraryDir direct FlutterLoader to
 * Flutter native libraries kept under a directory the caller passes in. The constructor reads the
 * "isDebug" flag from the MMKV "flutter" store and, when it is off, reads Flutter's BuildConfig
 * DEBUG and JIT_RELEASE by reflection to choose between pointing at libapp.so and libflutter.so
 * files and naming the snapshot files and assets folder.
 */
package com.obletec.core.flutter.hook;

import android.content.pm.ApplicationInfo;
import android.os.Build;

import app.storage.MmkvStore;

import io.flutter.BuildConfig;
import io.flutter.embedding.engine.loader.FlutterLoader;

import java.io.File;
import java.lang.reflect.Field;

public class FlutterApplicationInfoHooker extends ApplicationInfo {
    /**
     * Each key is FlutterLoader's class name plus a suffix, e.g.
     * io.flutter.embedding.engine.loader.FlutterLoader.aot-shared-library-name.
     */
    private static final String aotSharedLibraryNameKey = FlutterLoader.class.getName() + ".aot-shared-library-name";

    private static final String vmSnapshotDataKey = FlutterLoader.class.getName() + ".vm-snapshot-data";
    private static final String isolateSnapshotDataKey = FlutterLoader.class.getName() + ".isolate-snapshot-data";

    private static final String flutterAssetsDirKey = FlutterLoader.class.getName() + ".flutter-assets-dir";

    public FlutterApplicationInfoHooker(ApplicationInfo applicationInfo, String nativeLibraryDir) {
        super(applicationInfo);

        //未开启isDebug开关时：非DEBUG且非JIT_RELEASE构建写入外部libapp.so和libflutter.so路径，否则写入snapshot与资源目录配置
        boolean isDebug = MmkvStore.getInstance().getKv("flutter").getBoolean("isDebug",false);
        // With "isDebug" true, nothing is changed and the object is a plain copy of the given
        // info.
        if (!isDebug) {
            try {
                Field field = BuildConfig.class.getDeclaredField("DEBUG");
                field.setAccessible(true);
                boolean DEBUG = (boolean) field.get(BuildConfig.class);
                if (!DEBUG) {
                    field = BuildConfig.class.getDeclaredField("JIT_RELEASE");
                    field.setAccessible(true);
                    boolean JIT_RELEASE = (boolean) field.get(BuildConfig.class);
                    if (!JIT_RELEASE) {
                        String cpuAbi = Build.CPU_ABI.equals("armeabi") ? "armeabi-v7a" : Build.CPU_ABI;
                        // The nativeLibraryDir parameter shadows the inherited field, so the
                        // caller's path is used: "/data/x" with ABI arm64-v8a gives
                        // /data/x/arm64-v8a/libapp.so.
                        File libappSo = new File(nativeLibraryDir + "/" + cpuAbi + "/libapp.so");
                        // A missing or zero-length file is skipped, leaving the copied metaData as
                        // it was.
                        if (libappSo.exists() && libappSo.length() > 0) {
                            metaData.putString(aotSharedLibraryNameKey, libappSo.getAbsolutePath());
                        }
                        File flutterSo = new File(nativeLibraryDir + "/" + (cpuAbi.equals("armeabi") ? "armeabi-v7a" : cpuAbi) + "/libflutter.so");
                        if (flutterSo.exists() && flutterSo.length() > 0) {
                            // this.nativeLibraryDir is the ApplicationInfo field; it becomes the
                            // ABI folder that holds libflutter.so, e.g. /data/x/arm64-v8a.
                            this.nativeLibraryDir = flutterSo.getParent();
                        }
                        // Returns even when neither file qualified, so AOT release builds never
                        // get the snapshot entries below.
                        return;
                    }
                }
                // Reached only for debug or JIT release builds; the values are bare file and
                // folder names.
                metaData.putString(vmSnapshotDataKey, "vm_snapshot_data");
                metaData.putString(isolateSnapshotDataKey, "isolate_snapshot_data");
                metaData.putString(flutterAssetsDirKey, "flutter_assets");
            } catch (Exception e) {
                // A reflection failure is only printed, keeping any metaData already written.
                e.printStackTrace();
            }
        }
    }
}

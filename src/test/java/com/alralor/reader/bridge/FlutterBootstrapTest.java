/*
 * Tests the restart guard in FlutterBootstrap.initFlutter, which compares the current time against
 * an initTime kept in a store named by the hash of flutter_system. Launching the app records the
 * first initTime. The test then plants a remote package file, a cached info response and
 * flutter_path, and calls initFlutter twice, with initTime set 4 s and then 6 s in the past.
 */
package com.alralor.reader.bridge;

import static org.junit.Assert.*;

import android.app.Application;

import app.storage.MmkvStore;
import app.util.HashUtils;
import app.util.StorageUtils;

import com.alralor.reader.DartSide;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlutterBootstrapTest {

    // A restart within 5 s of the recorded initTime clears the remote package, Flutter info and flutter_path;
    // a later one records the time and keeps them.
    @Test
    public void quickRestartClearsRemotePackage() throws Exception {
        long before = System.currentTimeMillis();
        DartSide.launch();
        Application app = RuntimeEnvironment.getApplication();
        MMKV system = MmkvStore.getInstance().getKv(HashUtils.hash("flutter_system"));
        MMKV flutter = MmkvStore.getInstance().getKv("flutter");
        long first = system.decodeLong("initTime");
        assertTrue(first >= before && first <= System.currentTimeMillis());
        File pkg = new File(StorageUtils.getSubDir(app, "flutter/remote/"), "pkg/libapp.so");
        pkg.getParentFile().mkdirs();
        Files.write(pkg.toPath(), new byte[] {1});
        system.encode("GetFlutterInfoResponse", "{\"v\":1}");
        flutter.putString("flutter_path", pkg.getParent());

        // 4 s ago is inside the 5 s window, so the remote state is cleared and initTime keeps its
        // old value instead of being refreshed.
        long recent = System.currentTimeMillis() - 4000;
        system.encode("initTime", recent);
        FlutterBootstrap.getInstance().initFlutter(app);
        assertFalse(pkg.exists());
        assertEquals("", system.getString("GetFlutterInfoResponse", null));
        assertEquals("", flutter.getString("flutter_path", null));
        assertEquals(recent, system.decodeLong("initTime"));

        pkg.getParentFile().mkdirs();
        Files.write(pkg.toPath(), new byte[] {1});
        // 6 s ago falls outside the window, so the package survives and initTime is reset to the
        // current time.
        system.encode("initTime", System.currentTimeMillis() - 6000);
        before = System.currentTimeMillis();
        FlutterBootstrap.getInstance().initFlutter(app);
        assertTrue(pkg.exists());
        assertTrue(system.decodeLong("initTime") >= before);
    }
}

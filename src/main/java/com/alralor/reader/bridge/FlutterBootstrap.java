/*
 * Prepares the Flutter engine at startup and resets downloaded Flutter state when the app restarts
 * quickly. initFlutter reads the stored init time. If the app starts again less than 5000 ms after
 * it, setupFlutterDefaults deletes the remote package directory and blanks the stored Flutter info
 * and path; otherwise the current time is recorded. Either way, the engine from AudioServicePlugin
 * is then handed to FlutterManager.
 */
package com.alralor.reader.bridge;

import android.content.Context;

import com.ryanheise.audioservice.AudioServicePlugin;

import app.flutter.FlutterManager;
import app.storage.MmkvStore;
import app.util.AppHolder;
import app.util.FileUtils;
import app.util.HashUtils;
import app.util.StorageUtils;

public class FlutterBootstrap {

    private static FlutterBootstrap flutterInstance;

    private FlutterBootstrap() {

    }

    private void setupFlutterDefaults() {
        FileUtils.deleteRecursively(StorageUtils.getSubDir(AppHolder.getApplication(), "flutter/remote/"));
        //reset flutter info to default info
        MmkvStore.getInstance().getKv(HashUtils.hash("flutter_system")).encode("GetFlutterInfoResponse", "");
        MmkvStore.getInstance().getKv("flutter").putString("flutter_path", "");
    }

    public static FlutterBootstrap getInstance() {
        if (flutterInstance == null) {
            flutterInstance = new FlutterBootstrap();
        }
        return flutterInstance;
    }

    public void initFlutter(Context context) {
        try {
            // Example: with a stored time of 10,000 and a current time of 13,000, the gap is 3,000
            // ms, so defaults are restored; the stored time is not updated in that branch and
            // stays 10,000.
            long timestamp = MmkvStore.getInstance().getKv(HashUtils.hash("flutter_system")).decodeLong("initTime");
            // a restart within five seconds of the recorded init time clears the remote flutter package
            if(System.currentTimeMillis() - timestamp < 5000) {
                setupFlutterDefaults();
            } else {
                MmkvStore.getInstance().getKv(HashUtils.hash("flutter_system")).encode("initTime", System.currentTimeMillis());
            }
            FlutterManager.getInstance().initWithEngine(AudioServicePlugin.getFlutterEngine(context));
        } catch (Error er) {
            er.printStackTrace();
        }
    }

}

/*
 * A Flutter page screen shared by the reader pages: every instance runs on the audio service
 * engine, sets up the bridge on it, and names itself to Flutter by a page id taken from its
 * initial route JSON. Static helpers build that route JSON, holding the page id, the status bar
 * height in dp and the orientation. Back presses and custom events go to Flutter through the
 * bridge under the page id. Activity and permission results are forwarded to a promise delegate,
 * as in the native base screen.
 */
package com.alralor.reader.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.async.MainThreadPromise;
import app.util.AppHolder;
import app.util.StringUtils;
import com.alralor.reader.bridge.BridgeHub;
import com.ryanheise.audioservice.AudioServicePlugin;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class ReaderFlutterActivity extends FlutterActivity implements ActivityPromiseDelegate.PromiseHost {
    ActivityPromiseDelegate promiseDelegate;

    String nativePageId = "";

    public ReaderFlutterActivity() {
        promiseDelegate = new ActivityPromiseDelegate(this);
    }

    /**
     * statusBarHeight is the system dimension divided by the density rounded to an int, e.g. 72 px
     * at density 2.75 gives 72 / 3 = 24; it stays 0 when the dimension is not found.
     * bottomBarHeight is always "0", and orientation is left out for anything but landscape or
     * portrait.
     */
    static public JSONObject generatorPageArguments(String pageId) {
        JSONObject args = new JSONObject();
        args.put("pageId", pageId);
        Context context = AppHolder.getApplication();
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        context = AppHolder.getApplication();
        context = context == null ? AppHolder.getApplication().getBaseContext() : context;
        float density = context.getResources().getDisplayMetrics().density;
        height = height / (int) (1.f * density + 0.5f);
        args.put("statusBarHeight", String.valueOf(height));
        args.put("bottomBarHeight", String.valueOf(0));
        switch (AppHolder.getApplication().getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                args.put("orientation", "landscape");
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                args.put("orientation", "portrait");
                break;
        }

        return args;
    }

    /**
     * The page id is "f_" plus the current time in milliseconds, so two routes built in the same
     * millisecond share an id.
     */
    static public String generatorRouter(String router) {
        String pageId = "f_" + System.currentTimeMillis();
        JSONObject args = new JSONObject();
        args.put("router", router);
        args.put("params", generatorPageArguments(pageId));
        return args.toJSONString();
    }

    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        // Every reader page runs on the one engine that the bridge is set up on.
        return AudioServicePlugin.getFlutterEngine(context);
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        BridgeHub.getOrCreate(flutterEngine);
    }

    /**
     * Parsed on first use and then cached. It expects the initial route to be JSON with
     * params.pageId, as generatorRouter builds it; a route of any other shape throws here.
     */
    public String getNativePageId() {
        if (StringUtils.isEmpty(nativePageId))
            nativePageId = JSON.parseObject(this.getInitialRoute()).getJSONObject("params").getString("pageId");
        return nativePageId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        promiseDelegate.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity does not finish; the back press only reaches
        // Flutter as an onBackPressed event with an empty JSON object.
        BridgeHub.getBridge().sendEvent(getNativePageId(), "onBackPressed", JSON.toJSONString(new JSONObject()));
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The window flags go on before super.onCreate builds the Flutter view, and app
        // initialization runs after it.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        super.onCreate(bundle);

        BaseActivity.tryInitApp();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        promiseDelegate.handlePermissionResult(requestCode, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus gain; nothing changes when focus is lost.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION     //隐藏虚拟功能栏（Home、返回等）
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public MainThreadPromise<ActivityPromiseDelegate.PromiseResult, Exception, Void> requestPermissionsForPromise(String permission) {
        return promiseDelegate.requestPermission(permission);
    }

    /**
     * Tagged with this page's id from getNativePageId.
     */
    public void sendEvent(String event, String data) {
        BridgeHub.getBridge().sendEvent(getNativePageId(), event, data);
    }

    @Override
    public MainThreadPromise<ActivityPromiseDelegate.PromiseResult, Exception, Void> startActivityForPromise(Intent intent) {
        return promiseDelegate.startActivityForPromise(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int id, @Nullable Bundle option) {
        // A view intent whose data host matches the host of a reference URI is dropped, with
        // nothing started and no result reported. A missing data string counts as empty, and any
        // exception while matching is printed and lets the start go through.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            String intent_data = null == intent.getDataString() ? "" : intent.getDataString();
            boolean matched = false;
            try {
                Uri url = Uri.parse(intent_data);
                Uri normal_url = Uri.parse("");
                if (url.getHost().equals(normal_url.getHost())) {
                    matched = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (matched) return;
        }

        super.startActivityForResult(intent, id, option);
    }

    public MainThreadPromise<ActivityPromiseDelegate.PromiseResult, Exception, Void> startIntentSenderForPromise(android.content.IntentSender ims) {
        return promiseDelegate.startIntentSenderForPromise(ims);
    }

}

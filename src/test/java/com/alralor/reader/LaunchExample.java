package com.alralor.reader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alralor.reader.bridge.BridgeHub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command of the README (not one of the tests): starts the app through the manifest's
 * launcher intent and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        Activity activity = DartSide.launch();
        System.out.println("Running: " + activity.getClass().getName() + " (finishing: " + activity.isFinishing() + ")");
        print(activity.getWindow().getDecorView(), "  ");
        System.out.println("Engine configured: c2b events " + (BridgeHub.getBridge() != null)
                + ", getUserInfo -> " + DartSide.call("com.migu.zx.api/bridge", "getUserInfo", new org.json.JSONObject()));
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

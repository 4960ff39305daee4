/*
 * Boots the app through its launcher intent and checks that the activity, the application class
 * and the bridge are in place. It then asks for user info over the bridge channel as Dart would.
 */
package com.alralor.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alralor.reader.bridge.BridgeHub;
import com.alralor.reader.ui.MainActivity;

import app.storage.MmkvStore;
import app.util.AppHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsAndAnswersGetUserInfoOverTheBridge() throws Exception {
        Activity activity = DartSide.launch();

        assertTrue(activity instanceof MainActivity);
        assertTrue(AppHolder.getApplication() instanceof PRApplication);
        assertNotNull(BridgeHub.getBridge());

        // Nothing stored yet: a default UserInfo is stored and that stored JSON is the answer.
        Object answer = DartSide.call("com.migu.zx.api/bridge", "getUserInfo", new org.json.JSONObject());
        assertEquals(MmkvStore.getInstance().getKv("power_reader").getString("userInfo", ""), answer);
        assertEquals("{}", answer);
    }
}

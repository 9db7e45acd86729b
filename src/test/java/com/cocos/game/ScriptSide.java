/*
 * The bridge and Adjust live for the whole process, so each test starts with a fresh receiver and
 * no leftover listeners and ends with Adjust torn down. Subclasses call launch to create the
 * activity and send to deliver an event and drain the main looper, so replies posted there are in
 * toScript before the next assertion.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustFactory;
import com.cocos.lib.JsbBridgeWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the tests share: Android's part (install-time permissions, Adjust kept on this machine) and
 * the script's side of the bridge, which records each event Java sends as "name" or "name arg".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScriptSide {
    final JsbBridgeWrapper bridge = JsbBridgeWrapper.getInstance();
    final List<String> toScript = new ArrayList<>();
    ActivityController<AppActivity> controller;

    @Before
    public void setUpHost() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // All three endpoints are redirected; one left at its default would still reach Adjust's
        // servers.
        AdjustFactory.setBaseUrl("https://127.0.0.1:9");
        AdjustFactory.setGdprUrl("https://127.0.0.1:9");
        AdjustFactory.setSubscriptionUrl("https://127.0.0.1:9");
        // Drops the listeners registered by the previous test's activity, which would otherwise
        // answer this test's events too.
        bridge.removeAllListeners();
        bridge.setScriptReceiver((name, arg) -> toScript.add(arg == null ? name : name + " " + arg));
    }

    @After
    public void tearDownAdjust() {
        Adjust.getDefaultInstance().teardown();
        AdjustFactory.teardown(RuntimeEnvironment.getApplication());
    }

    AppActivity launch() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        return controller.get();
    }

    void send(String name, String arg) {
        bridge.dispatchEventToNative(name, arg);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Registers the script events that bootstrap native services: "logTime" forwards to
 * AppActivity.LogTime, and "initSdk" starts vibration, AppLovin and Adjust in that order, then
 * replies "initSdk".
 */
package com.cocos.game;

import com.cocos.lib.JsbBridgeWrapper;

public class Utils {
    public static void init(final AppActivity activity) {
        final JsbBridgeWrapper bridge = JsbBridgeWrapper.getInstance();
        bridge.addScriptEventListener("logTime", AppActivity::LogTime);
        bridge.addScriptEventListener("initSdk", str -> {
            // Vibration
            new Vibration().init(activity);
            AppActivity.LogTime("Vibration INITED");

            // Applovin
            new ApplovinAdapter().init(activity);
            AppActivity.LogTime("Applovin INITED");

            new AdjustAdapter().init(activity);
            AppActivity.LogTime("Adjust INITED");

            // ApplovinAdapter.init returns before its SDK finishes initializing, so this reply can
            // arrive before the ad objects exist.
            bridge.dispatchEventToScript("initSdk");
        });

    }
}

/*
 * Connects the game script to the Adjust attribution SDK through the JsbBridgeWrapper message
 * bridge. init starts Adjust in the production environment with an app token read from resources.
 * It also asks for the Google advertising ID in the background and, on Android Q and later,
 * forwards activity pause and resume to Adjust. It then registers script events that return the
 * cached ID, pass JSON-described events and ad revenue to Adjust, and reply with app details.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.cocos.lib.JsbBridgeWrapper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AdjustAdapter {
    /**
     * Empty until the asynchronous getGoogleAdId callback fills it, so an earlier "GetAdId"
     * request is answered with an empty string.
     */
    private String googleAdId = "";

    private void setGoogleAdId(String id) {
        googleAdId = id;
    }

    /**
     * The script payload is ignored; the reply uses the same event name and carries whatever ID is
     * cached at that moment.
     */
    private void sendGoogleAdId(JsbBridgeWrapper bridge, String str) {
        Log.i("LOG", "@JAVA: GetAdId");
        bridge.dispatchEventToScript("GetAdId", googleAdId);
    }

    public void init(final AppActivity activity) {
        final Context context = activity.getApplicationContext();
        String appToken = activity.getResources().getString(R.string.adjust_app_token);
        final AdjustConfig config = new AdjustConfig(context, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setLogLevel(LogLevel.DEBUG);
        Adjust.getGoogleAdId(context, id -> setGoogleAdId(id));
        Adjust.onCreate(config);
        // Activity.registerActivityLifecycleCallbacks exists only from API 29, so older devices
        // get neither the listener nor this first onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
            // The activity is already resumed when the script sends "initSdk": Adjust starts now.
            Adjust.onResume();
        }

        final JsbBridgeWrapper bridge = JsbBridgeWrapper.getInstance();

        bridge.addScriptEventListener("GetAdId", str -> {
            sendGoogleAdId(bridge, str);
        });

        // A missing "event" key or malformed JSON throws JSONException, which is printed, and the
        // event is not tracked.
        bridge.addScriptEventListener("AdjustEvent", str -> {
            Log.i("LOG","@JAVA: AdjustEvent: " + str);
            JSONObject json;
            try {
                json = new JSONObject(str);
                AdjustEvent event = new AdjustEvent(json.getString("event"));
                // Revenue is attached only when present and above zero: revenue 0.5 without a
                // currency becomes 0.5 USD, while 0 or a negative value tracks the event without
                // revenue.
                if (json.has("revenue")) {
                    if (json.getDouble("revenue") > 0) {
                        event.setRevenue(json.getDouble("revenue"), json.has("currency") ? json.getString("currency") : "USD");
                    }
                }
                if (json.has("callbackParameters")) {
                    final JSONObject parameters = json.getJSONObject("callbackParameters");
                    Iterator<String> keys = parameters.keys();
                    while (keys.hasNext()) {
                        final String key = keys.next();
                        event.addCallbackParameter(key, parameters.getString(key));
                    }
                }
                Adjust.trackEvent(event);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });

        // All five keys (revenue, currency, network, ad_unit and placement) are required, or a
        // JSONException skips tracking; they match the JSON that ApplovinAdapter.onAdRevenuePaid
        // sends to the script.
        bridge.addScriptEventListener("AdjustAdRevenue", str -> {
            Log.i("LOG","@JAVA: AdjustAdRevenue: " + str);
            JSONObject json;
            try {
                json = new JSONObject(str);
                AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
                adRevenue.setRevenue(json.getDouble("revenue"), json.getString("currency"));
                adRevenue.setAdRevenueNetwork(json.getString("network"));
                adRevenue.setAdRevenueUnit(json.getString("ad_unit"));
                adRevenue.setAdRevenuePlacement(json.getString("placement"));
                if (json.has("callbackParameters")) {
                    final JSONObject parameters = json.getJSONObject("callbackParameters");
                    Iterator<String> keys = parameters.keys();
                    while (keys.hasNext()) {
                        final String key = keys.next();
                        adRevenue.addCallbackParameter(key, parameters.getString(key));
                    }
                }
                Adjust.trackAdRevenue(adRevenue);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });

        // Replies on the same event name; the version, build number and dev flag are literals, and
        // a null installer name makes JSONObject.put drop the "app_installer" key.
        bridge.addScriptEventListener("GetAppData", str -> {
            Log.i("LOG","@JAVA: GetAppData" );

            JSONObject json = new JSONObject();
            try {
                json.put("app_id", context.getPackageName());
                json.put("app_version", "2.280.0");
                json.put("app_installer", context.getPackageManager().getInstallerPackageName(context.getPackageName()));
                json.put("app_is_dev", false);
                json.put("build_number", 131251);
                bridge.dispatchEventToScript("GetAppData", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Listener class for Activity callbacks.
     */
    private final static class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {}

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {}

        /**
         * Only pause and resume reach Adjust, keeping its session timing in step with the
         * activity; the other callbacks are empty.
         */
        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

        @Override
        public void onActivityStarted(@NonNull Activity activity) {}

        @Override
        public void onActivityStopped(@NonNull Activity activity) {}
    }
}

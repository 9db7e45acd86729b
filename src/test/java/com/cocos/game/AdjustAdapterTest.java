/*
 * Checks what the Adjust SDK would send for each script event. Adjust gets a package handler that
 * only collects packages, so nothing goes out and the tests read the collected ones by path. JUnit
 * runs ScriptSide's set-up before this class's, so the bridge and permissions are ready when the
 * activity launches here and initSdk starts Adjust. Adjust hands packages on from its own thread,
 * which is why the list is copy-on-write and tracked polls for a count instead of reading once.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.IActivityHandler;
import com.adjust.sdk.IPackageHandler;
import com.adjust.sdk.SessionParameters;
import com.adjust.sdk.network.IActivityPackageSender;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

public class AdjustAdapterTest extends ScriptSide {
    private final List<ActivityPackage> packages = new CopyOnWriteArrayList<>();

    @Before
    public void recordWhatAdjustTracks() {
        // Installed before launch and initSdk so the Adjust instance they set up uses it; only
        // addPackage has a body, so packages are kept and never sent.
        AdjustFactory.setPackageHandler(new IPackageHandler() {
            public void init(IActivityHandler handler, Context context, boolean startsSending, IActivityPackageSender sender) {}
            public void addPackage(ActivityPackage activityPackage) {
                packages.add(activityPackage);
            }
            public void sendFirstPackage() {}
            public void pauseSending() {}
            public void resumeSending() {}
            public void updatePackages(SessionParameters parameters) {}
            public void flush() {}
            public void teardown() {}
        });
        AdjustFactory.setSessionInterval(1); // a pause of a few ms ends a session
        launch();
        // Not idled here, so callbacks that initSdk posts to the main looper wait for the next
        // send; the clear drops the replies recorded so far.
        bridge.dispatchEventToNative("initSdk", null);
        toScript.clear();
    }

    /** Waits up to 5 s for Adjust's own thread to hand on this many packages at the path. */
    private List<Map<String, String>> tracked(String path, int count) throws InterruptedException {
        // Leaves as soon as enough packages at the path have arrived; on timeout it returns what
        // it has, so a short list fails the size assertion instead of hanging.
        for (int i = 0; i < 500 && packages.stream().filter(p -> p.getPath().equals(path)).count() < count; i++) {
            Thread.sleep(10);
        }
        return packages.stream().filter(p -> p.getPath().equals(path)).map(ActivityPackage::getParameters)
                .collect(Collectors.toList());
    }

    @Test
    public void adjustEventIsTrackedWithItsRevenueCurrencyAndCallbackParametersByTheRules() throws Exception {
        send("AdjustEvent", "{\"event\":\"abc123\",\"revenue\":0.99,\"currency\":\"EUR\",\"callbackParameters\":{\"level\":3}}");
        send("AdjustEvent", "{\"event\":\"zero00\",\"revenue\":0}");
        // Of the five events only three reach Adjust: the cut-off JSON and the one without an
        // event token are dropped, so usd000 lands at index 2.
        send("AdjustEvent", "{\"event\":");
        send("AdjustEvent", "{\"revenue\":1}");
        send("AdjustEvent", "{\"event\":\"usd000\",\"revenue\":1}");
        List<Map<String, String>> events = tracked("/event", 3);
        assertEquals(3, events.size());
        assertEquals("abc123", events.get(0).get("event_token"));
        assertEquals(0.99, Double.parseDouble(events.get(0).get("revenue")), 0);
        assertEquals("EUR", events.get(0).get("currency"));
        // The number 3 arrives as the string "3": callback parameters go out as string values.
        assertEquals("{\"level\":\"3\"}", events.get(0).get("callback_params"));
        assertEquals("zero00", events.get(1).get("event_token"));
        // A revenue of 0 is tracked as a plain event, with no revenue key.
        assertFalse(events.get(1).containsKey("revenue"));
        assertEquals("usd000", events.get(2).get("event_token"));
        assertEquals("USD", events.get(2).get("currency"));
    }

    @Test
    public void adjustAdRevenueIsTrackedFromApplovinMaxAndDroppedWhenAKeyIsMissing() throws Exception {
        String adRevenue = "{\"revenue\":0.002,\"currency\":\"USD\",\"network\":\"AppLovin\",\"ad_unit\":\"unit\"";
        // Without a placement this one is dropped, so the single tracked package is the second
        // one.
        send("AdjustAdRevenue", adRevenue + "}");
        send("AdjustAdRevenue", adRevenue + ",\"placement\":\"menu\"}");
        List<Map<String, String>> tracked = tracked("/ad_revenue", 1);
        assertEquals(1, tracked.size());
        Map<String, String> expected = Map.of("source", "applovin_max_sdk", "revenue", "0.002", "currency", "USD",
                "ad_revenue_network", "AppLovin", "ad_revenue_unit", "unit", "ad_revenue_placement", "menu");
        // A package holds more parameters than these, so only the expected keys are compared;
        // source, network, unit and placement appear under Adjust's own names.
        assertEquals(expected, tracked.get(0).entrySet().stream().filter(e -> expected.containsKey(e.getKey()))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue)));
    }

    @Test
    public void getAdIdRepliesEmptyUntilAdjustHasAnsweredThenWhatItReported() throws Exception {
        bridge.dispatchEventToNative("GetAdId", null);
        // The trailing space marks an empty argument, since ScriptSide records "name arg"; a bare
        // name would mean a null one.
        assertEquals(List.of("GetAdId "), toScript);
        for (int i = 0; i < 500 && toScript.get(toScript.size() - 1).equals("GetAdId "); i++) {
            Thread.sleep(10);
            send("GetAdId", null);
        }
        assertEquals("GetAdId", toScript.get(toScript.size() - 1)); // no Google Play services here: null
    }

    @Test
    public void getAppDataRepliesTheAppsDataWithTheInstallerOnlyWhenOneIsRecorded() {
        send("GetAppData", null);
        controller.get().getPackageManager().setInstallerPackageName("com.cocos.game", "com.android.vending");
        send("GetAppData", null);
        // Both replies share this prefix; the installer key is left out entirely while none is
        // recorded, not sent empty.
        String data = "GetAppData {\"app_id\":\"com.cocos.game\",\"app_version\":\"2.280.0\",";
        assertEquals(List.of(data + "\"app_is_dev\":false,\"build_number\":131251}",
                data + "\"app_installer\":\"com.android.vending\",\"app_is_dev\":false,\"build_number\":131251}"), toScript);
    }

    @Test
    public void launchPauseAndResumeReachAdjustWhichTracksASessionEach() throws Exception {
        assertEquals(1, tracked("/session", 1).size());
        controller.pause();
        // Longer than the 1 ms session interval, so the resume counts as a new session.
        Thread.sleep(20);
        controller.resume();
        assertEquals(2, tracked("/session", 2).size());
    }
}

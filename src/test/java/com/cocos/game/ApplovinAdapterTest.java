/*
 * Drives the ad events through AppLovin, whose callbacks here are tasks posted to the main looper.
 * Each test picks how far that looper runs, and with it what has loaded, shown or failed at each
 * assertion. Most tests start from initialised, with AppLovin set up and the first loads done.
 * replies leaves out revenue so that the other replies can be compared in order.
 */
package com.cocos.game;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkConfiguration.ConsentDialogState;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

public class ApplovinAdapterTest extends ScriptSide {
    private AppActivity initialised() {
        AppActivity activity = launch();
        // Idling runs AppLovin's init callback and the loads it starts, so both full-screen ads
        // are ready.
        send("initSdk", null);
        toScript.clear();
        return activity;
    }

    /** What the ads replied to the script, revenue left out. */
    private List<String> replies() {
        return toScript.stream().filter(event -> !event.startsWith("applovinAdRevenue")).collect(Collectors.toList());
    }

    @Test
    public void bannerIsAttachedOnceAtTheBottomOfTheContentAndDetachedOnHide() {
        AppActivity activity = initialised();
        FrameLayout content = activity.findViewById(android.R.id.content);
        send("showBanner", null);
        send("showBanner", null);
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof MaxAdView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams();
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.applovin_adaptive_banner_height), params.height);
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(10, params.bottomMargin);
        send("hideBanner", null);
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void interstitialIsNotReadyUntilLoadedThenShowsAndIsLoadedAgain() {
        launch();
        bridge.dispatchEventToNative("initSdk", null);
        shadowOf(getMainLooper()).runOneTask(); // AppLovin is initialised; the ads are still loading
        // The first show finds the interstitial not yet loaded, and its idle runs the load; the
        // second then shows, and the third shows again because the ad was loaded anew.
        send("showInterstitial", null);
        send("showInterstitial", null);
        send("showInterstitial", null);
        assertEquals(List.of("initSdk", "interstitialNotReady", "interstitialShown", "interstitialShown"), replies());
    }

    @Test
    public void rewardedRewardsTheUserThenRepliesShown() {
        initialised();
        send("showRewarded", null);
        // AppLovin here rewards between display and hiding, which gives this order.
        assertEquals(List.of("rewardedUserRewarded", "rewardedShown"), replies());
    }

    @Test
    public void eachPaidImpressionSendsItsRevenueWithThePlacementOrItsFallback() {
        initialised();
        send("showInterstitial", null);
        // The ad AppLovin hands out here has neither placement nor network placement, so "unknown"
        // is sent.
        assertEquals("applovinAdRevenue {\"currency\":\"USD\",\"revenue\":0.002,\"network\":\"AppLovin\","
                + "\"ad_unit\":\"YOUR_INTERSTITIAL_AD_UNIT_ID\",\"placement\":\"unknown\"}", toScript.get(0));
        toScript.clear();
        // A fresh adapter still reaches the test's receiver, since the bridge is one shared
        // instance.
        ApplovinAdapter adapter = new ApplovinAdapter();
        // With both placements set, the placement "menu" wins.
        adapter.onAdRevenuePaid(new MaxAd("unit", "net", "menu", "net_menu", 0.5));
        // This ad has no placement, so its network placement is sent, and its null ad unit goes
        // out as "empty".
        adapter.onAdRevenuePaid(new MaxAd(null, "net", null, "net_menu", 0.5));
        assertTrue(toScript.get(0), toScript.get(0).endsWith("\"ad_unit\":\"unit\",\"placement\":\"menu\"}"));
        assertTrue(toScript.get(1), toScript.get(1).endsWith("\"ad_unit\":\"empty\",\"placement\":\"net_menu\"}"));
    }

    private static long failedLoads() {
        return ShadowLog.getLogsForTag("max").stream().filter(item -> item.msg.startsWith("max onAdLoadFailed")).count();
    }

    @Test
    public void failedLoadsAreTriedAgainAfter2Then4SecondsAndLoadOnceOnline() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // No active network, so every load fails.
        network.setActiveNetworkInfo(null);
        initialised();
        ShadowLooper looper = shadowOf(getMainLooper());
        assertEquals(2, failedLoads()); // the interstitial and the rewarded ad
        // At 1999 ms no retry has run yet; 1 ms more reaches 2000 ms, where both ads retry and
        // fail again.
        looper.idleFor(Duration.ofMillis(1999));
        assertEquals(2, failedLoads());
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(4, failedLoads());
        // The next retries wait 4000 ms and are due at 6000 ms; the network comes back just
        // before, so those loads succeed.
        looper.idleFor(Duration.ofMillis(3999));
        assertEquals(4, failedLoads());
        network.setActiveNetworkInfo(online);
        looper.idleFor(Duration.ofMillis(1));
        send("showInterstitial", null);
        assertEquals(List.of("interstitialShown"), replies());
    }

    @Test
    public void userIsAskedForConsentOnlyWhenConsentAppliesAndTheAnswerIsSet() {
        AppActivity activity = initialised();
        assertNull(AppLovinPrivacySettings.hasUserConsent(activity));
        // Configurations report APPLIES from here on, so the init below asks for consent.
        AppLovinSdkConfiguration.setConsentDialogState(ConsentDialogState.APPLIES);
        try {
            new ApplovinAdapter().init(activity);
            shadowOf(getMainLooper()).idle();
        } finally {
            // The state is static, so it is reset even on failure to keep it out of later tests.
            AppLovinSdkConfiguration.setConsentDialogState(ConsentDialogState.UNKNOWN);
        }
        // The dialog is up, but nothing is stored until the user answers.
        assertNull(AppLovinPrivacySettings.hasUserConsent(activity));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(false, AppLovinPrivacySettings.hasUserConsent(activity));
    }
}

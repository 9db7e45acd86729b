/*
 * Wraps AppLovin MAX banner, interstitial and rewarded ads for the game script. init starts the
 * SDK asynchronously. Only when the SDK reports it is initialized does init show a consent dialog
 * where required, create the three ad objects and register the show and hide script events. This
 * one instance is the listener for all three ad objects, so each callback tells them apart by
 * comparing ad unit IDs. Failed loads are retried with a capped exponential delay, and results
 * such as shown, rewarded and revenue events go back over the bridge.
 */
package com.cocos.game;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.cocos.lib.JsbBridgeWrapper;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplovinAdapter implements MaxAdViewAdListener, MaxRewardedAdListener, MaxAdRevenueListener {
    /**
     * Consecutive load failures per ad type; they set the retry delay in onAdLoadFailed and are
     * reset to zero in onAdLoaded.
     */
    private int rewardedRetryAttempt;
    private int interstitialRetryAttempt;

    private MaxAdView adView;
    JsbBridgeWrapper bridge = JsbBridgeWrapper.getInstance();

    private void addBannerView(ViewGroup adViewGroup) {
        // The parent check keeps a repeated "showBanner" from adding an already attached view,
        // which ViewGroup.addView would reject with an exception.
        if (adView.getParent() == null) {
            adViewGroup.addView(adView);
        }
    }

    private void showBanner(final AppActivity activity, final ViewGroup adViewGroup, final String str) {
        Log.i("LOG", "@JAVA: showBanner");
        // Attaching is posted to the UI thread, but loadAd is called right away on the current
        // thread, so loading can begin before the view is in the layout.
        activity.runOnUiThread(() -> addBannerView(adViewGroup));
        adView.loadAd();
    }

    private void createBannerAd(final AppActivity activity, final ViewGroup adViewGroup) {
        // The banner's script listeners are registered only here, which runs after SDK
        // initialization.
        adView = new MaxAdView("YOUR_BANNER_AD_UNIT_ID", activity);
        adView.setListener(this);
        adView.setRevenueListener(this);

        // Stretch to the width of the screen for banners to be fully functional
        int width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Get the adaptive banner height. getDimensionPixelSize already returns pixels.
        int heightPx = activity.getResources().getDimensionPixelSize(R.dimen.applovin_adaptive_banner_height);

        // Full width and adaptive height, pinned to the bottom with a 10 pixel margin; the gravity
        // takes effect only if the parent is a FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, heightPx);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = 10;
        adView.setLayoutParams(layoutParams);

        adView.setExtraParameter("adaptive_banner", "true");

        bridge.addScriptEventListener("showBanner", str -> {
            showBanner(activity, adViewGroup, str);
        });
        bridge.addScriptEventListener("hideBanner", str -> {
            hideBanner(activity, adViewGroup, str);
        });
    }

    private void createInterstitialAd(final AppActivity activity) {
        interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", activity);
        interstitialAd.setListener(this);
        interstitialAd.setRevenueListener(this);
        // The first interstitial is requested at once so one can be ready when the script asks;
        // later loads come from onAdHidden, onAdDisplayFailed and the retry timer.
        interstitialAd.loadAd();
        bridge.addScriptEventListener("showInterstitial", str -> {
            showInterstitial(str);
        });
    }

    private void createRewardedAd(final AppActivity activity) {
        rewardedAd = MaxRewardedAd.getInstance("YOUR_REWARDED_AD_UNIT_ID", activity);
        rewardedAd.setListener(this);
        rewardedAd.setRevenueListener(this);
        // As with the interstitial, the first rewarded ad starts loading before any "showRewarded"
        // arrives.
        rewardedAd.loadAd();
        bridge.addScriptEventListener("showRewarded", str -> {
            showRewarded(str);
        });
    }

    private void removeBannerView(ViewGroup adViewGroup) {
        // ViewGroup.removeView does nothing for a view that is not attached, so repeated
        // "hideBanner" messages are harmless.
        adViewGroup.removeView(adView);
    }

    private void hideBanner(final AppActivity activity, final ViewGroup adViewGroup, final String str) {
        Log.i("LOG", "@JAVA: hideBanner");
        activity.runOnUiThread(() -> removeBannerView(adViewGroup));
    }

    private MaxInterstitialAd interstitialAd;
    private void showInterstitial(String str) {
        Log.i("LOG", "@JAVA: showInterstitial");
        // When nothing is loaded, the script gets "interstitialNotReady" at once instead of
        // waiting; "showRewarded" follows the same pattern.
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        } else {
            Log.i("LOG","@JAVA: interstitialNotReady");
            bridge.dispatchEventToScript("interstitialNotReady");
        }
    }

    private MaxRewardedAd rewardedAd;
    private void showRewarded(String str) {
        Log.i("LOG", "@JAVA: showRewarded");
        if (rewardedAd.isReady()) {
            rewardedAd.showAd();
        } else {
            Log.i("LOG","@JAVA: rewardedNotReady");
            bridge.dispatchEventToScript("rewardedNotReady");
        }
    }

    public void init(final AppActivity activity) {
        final Context context = activity.getApplicationContext();
        // Mediation provider and verbose logging are set on the shared SDK instance before
        // initializeSdk, so they apply during initialization.
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.getInstance(context).getSettings().setVerboseLogging(true);
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // AppLovin SDK is initialized, start loading ads
                if (configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                    // The user is asked only when the dialog state is APPLIES, and the answer is set.
                    // Any other state, or no answer, leaves the privacy setting untouched.
                    new AlertDialog.Builder(activity).setMessage(R.string.applovin_consent_message)
                            .setPositiveButton(R.string.applovin_consent_accept, (dialog, which) -> AppLovinPrivacySettings.setHasUserConsent(true, context))
                            .setNegativeButton(R.string.applovin_consent_decline, (dialog, which) -> AppLovinPrivacySettings.setHasUserConsent(false, context))
                            .show();
                } else if (configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY) {
                }

                // The consent dialog is not awaited: the ads are created and their first loads
                // start while it is still on screen, using the activity's content view as the
                // banner parent.
                Log.i("LOG","@JAVA: onSdkInitialized");
                createBannerAd(activity, activity.findViewById(android.R.id.content));
                createInterstitialAd(activity);
                createRewardedAd(activity);
            }
        });
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // A display failure leaves the unit without a loaded ad, so the matching object starts a
        // new load; a banner unit matches neither check.
        Log.i("max", "max onAdDisplayFailed " + error.toString());
        if (ad.getAdUnitId().equals(interstitialAd.getAdUnitId()))
            interstitialAd.loadAd();
        if (ad.getAdUnitId().equals(rewardedAd.getAdUnitId()))
            rewardedAd.loadAd();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.i("max", "onAdDisplayed");
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }


    @Override
    public void onAdHidden(MaxAd ad) {
        Log.i("max", "max onAdHidden " + ad.getAdUnitId() + " " + interstitialAd.getAdUnitId() + " " + ad.getPlacement());

        // The script learns that a full-screen ad closed only here, after dismissal; the next load
        // is started before the event is dispatched.
        if (ad.getAdUnitId().equals(interstitialAd.getAdUnitId())) {
            // Interstitial ad is hidden. Pre-load the next ad
            interstitialAd.loadAd();
            bridge.dispatchEventToScript("interstitialShown");
        }
        // "rewardedShown" is sent on close whether or not onUserRewarded fired; the reward itself
        // is reported only by "rewardedUserRewarded".
        if (ad.getAdUnitId().equals(rewardedAd.getAdUnitId())) {
            // Rewarded ad is hidden. Pre-load the next ad
            rewardedAd.loadAd();
            bridge.dispatchEventToScript("rewardedShown");
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.i("max", "max onAdLoadFailed " + error.toString());

        // Interstitial ad failed to load. Retry with exponential backoff (capped at 64 seconds).
        if (adUnitId.equals(interstitialAd.getAdUnitId())) {
            interstitialRetryAttempt++;
            // The delay in seconds is 2 raised to the attempt count capped at 6: attempt 1 waits 2
            // s, attempt 3 waits 8 s, and attempt 6 and later wait 64 s. Banner failures match
            // neither branch and are not retried here.
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, interstitialRetryAttempt)));

            // new Handler() binds to the looper of the thread running this callback, so the retry
            // runs on that thread after the delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.loadAd();
                }
            }, delayMillis);
        }

        // Rewarded ad failed to load. Retry with exponential backoff (capped at 64 seconds).
        if (adUnitId.equals(rewardedAd.getAdUnitId())) {
            rewardedRetryAttempt++;
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, rewardedRetryAttempt)));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rewardedAd.loadAd();
                }
            }, delayMillis);
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // A successful load resets that unit's failure count, so its next failure starts again at
        // a 2 second delay.
        Log.i("max", "max onAdLoaded " + ad.getNetworkName() );

        // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'
        if (ad.getAdUnitId().equals(interstitialAd.getAdUnitId()))
            interstitialRetryAttempt = 0;

        // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
        if (ad.getAdUnitId().equals(rewardedAd.getAdUnitId()))
            rewardedRetryAttempt = 0;
    }

    @Override
    public void onRewardedVideoCompleted(final MaxAd ad) {
        Log.i("max", "max onRewardedVideoCompleted");
    }

    @Override
    public void onRewardedVideoStarted(final MaxAd ad) {Log.i("max", "max onRewardedVideoStarted");

    }

    /**
     * This arrives as a separate message from the "rewardedShown" sent in onAdHidden.
     */
    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
        Log.i("max", "max onUserRewarded");
        // Rewarded ad was displayed and user should receive the reward
        bridge.dispatchEventToScript("rewardedUserRewarded");
    }

    //MARK: - AD Expand/Collapse

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        // Called for banner, interstitial and rewarded ads alike, since this object is the revenue
        // listener of all three; the keys match what the "AdjustAdRevenue" script event reads.
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("currency", "USD" );
            json.put("revenue", ad.getRevenue() );
            json.put("network", ad.getNetworkName() );
            json.put("ad_unit", ad.getAdUnitId() != null ? ad.getAdUnitId() : "empty" );
            // Placement prefers the MAX placement, then the network placement, then "unknown"; the
            // ad unit falls back to "empty", and currency is always USD.
            String placement = "unknown";
            if (ad.getPlacement() != null) placement = ad.getPlacement();
            else if (ad.getNetworkPlacement() != null) placement = ad.getNetworkPlacement();
            json.put("placement", placement);

            Log.i("LOG", "@JAVA: applovinAdRevenue: " + json);
            bridge.dispatchEventToScript("applovinAdRevenue", json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/* Stand-in for the AppLovin MAX SDK, the client of an ad service that is not rebuilt here. */
package com.applovin.mediation.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * What the three kinds of ad share. The stand-in network fills every request while the device has
 * a connection, and pays REVENUE (USD) an impression. Callbacks come later, on the main thread.
 */
class AdUnit {
    static final String NETWORK = "AppLovin";
    /**
     * Every impression pays this fixed amount here; in the SDK, the network reports the revenue
     * for each impression.
     */
    static final double REVENUE = 0.002;

    private final String adUnitId;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    private boolean ready;

    AdUnit(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    private boolean online() {
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public void loadAd() {
        main.post(() -> {
            // Only a missing connection fails a load here; real requests can also go unfilled.
            if (!online()) {
                listener.onAdLoadFailed(adUnitId, new MaxError("no network connection"));
                return;
            }
            ready = true;
            MaxAd ad = new MaxAd(adUnitId, NETWORK, null, null, REVENUE);
            listener.onAdLoaded(ad);
            loaded(ad);
        });
    }

    public void showAd() {
        ready = false;
        main.post(() -> {
            MaxAd ad = new MaxAd(adUnitId, NETWORK, null, null, REVENUE);
            if (!online()) {
                listener.onAdDisplayFailed(ad, new MaxError("no network connection"));
                return;
            }
            listener.onAdDisplayed(ad);
            revenueListener.onAdRevenuePaid(ad);
            watched(ad);
            listener.onAdHidden(ad);
        });
    }

    /** What a kind of ad does once loaded, before it is shown. */
    void loaded(MaxAd ad) {
    }

    /** What a kind of ad does once watched, before it is closed. */
    void watched(MaxAd ad) {
    }
}

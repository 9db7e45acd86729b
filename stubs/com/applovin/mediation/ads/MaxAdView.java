/* Stand-in for the AppLovin MAX SDK, the client of an ad service that is not rebuilt here. */
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

/** A banner: a loaded one makes one paid impression. */
public class MaxAdView extends FrameLayout {
    private final AdUnit unit;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        unit = new AdUnit(adUnitId, context) {
            @Override
            void loaded(MaxAd ad) {
                // One paid impression per load here, with no refresh; the SDK's banners refresh on
                // their own.
                revenueListener.onAdRevenuePaid(ad);
            }
        };
    }

    public void setListener(MaxAdViewAdListener listener) {
        unit.setListener(listener);
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        unit.setRevenueListener(listener);
    }

    /** The stand-in network takes no parameters. */
    public void setExtraParameter(String key, String value) {
    }

    public void loadAd() {
        unit.loadAd();
    }
}

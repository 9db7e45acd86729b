/* Stand-in for the AppLovin MAX SDK, the client of an ad service that is not rebuilt here. */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}

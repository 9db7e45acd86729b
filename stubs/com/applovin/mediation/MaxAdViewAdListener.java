/* Stand-in for the AppLovin MAX SDK, the client of an ad service that is not rebuilt here. */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}

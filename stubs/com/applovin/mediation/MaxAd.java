/* Stand-in for the AppLovin MAX SDK, the client of an ad service that is not rebuilt here. */
package com.applovin.mediation;

/**
 * A class with a constructor here; the SDK's MaxAd is an interface it implements itself.
 */
public class MaxAd {
    private final String adUnitId;
    private final String networkName;
    private final String placement;
    private final String networkPlacement;
    private final double revenue;

    public MaxAd(String adUnitId, String networkName, String placement, String networkPlacement, double revenue) {
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.placement = placement;
        this.networkPlacement = networkPlacement;
        this.revenue = revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getPlacement() {
        return placement;
    }

    public String getNetworkPlacement() {
        return networkPlacement;
    }

    public double getRevenue() {
        return revenue;
    }
}

/* Stand-in for the AppLovin MAX SDK, the client of an ad service that is not rebuilt here. */
package com.applovin.sdk;

public class AppLovinSdkSettings {
    /** The stand-in has no log of its own. */
    public void setVerboseLogging(boolean verbose) {
    }
}

/* Stand-in for the AppLovin MAX SDK, the client of an ad service that is not rebuilt here. */
package com.applovin.mediation;

/** The stand-in's reward carries nothing that the app reads. */
public class MaxReward {
}

/* Stand-in for the AppLovin MAX SDK, the client of an ad service that is not rebuilt here. */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    public enum ConsentDialogState { UNKNOWN, APPLIES, DOES_NOT_APPLY }

    /**
     * Static here; the SDK fills it from its server's answer.
     */
    private static ConsentDialogState consentDialogState = ConsentDialogState.UNKNOWN;

    /** For tests: the state that configurations report from now on (UNKNOWN until set). */
    public static void setConsentDialogState(ConsentDialogState state) {
        consentDialogState = state;
    }

    public ConsentDialogState getConsentDialogState() {
        return consentDialogState;
    }
}

/* Stand-in for the AppLovin MAX SDK, the client of an ad service that is not rebuilt here. */
package com.applovin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class AppLovinPrivacySettings {
    private static final String KEY = "has_user_consent";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("applovin_privacy", Context.MODE_PRIVATE);
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        preferences(context).edit().putBoolean(KEY, hasUserConsent).apply();
    }

    /** For tests: the consent that was set, or null while none was. */
    public static Boolean hasUserConsent(Context context) {
        SharedPreferences preferences = preferences(context);
        // Null while unset here; the SDK returns a boolean and has isUserConsentSet for that.
        return preferences.contains(KEY) ? preferences.getBoolean(KEY, false) : null;
    }
}

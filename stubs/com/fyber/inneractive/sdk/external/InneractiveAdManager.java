// Stand-in for the Fyber (Inneractive) SDK's manager: it keeps the last values it was given; a
// destroy forgets the app id.
package com.fyber.inneractive.sdk.external;

import android.content.Context;

public class InneractiveAdManager {
    public static Integer logLevel;
    public static String appId;
    public static Boolean gdprConsent;
    public static String gdprConsentString;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void initialize(Context context, String appId) {
        InneractiveAdManager.appId = appId;
    }

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static void setGdprConsentString(String consentString) {
        gdprConsentString = consentString;
    }

    public static void destroy() {
        appId = null;
    }
}

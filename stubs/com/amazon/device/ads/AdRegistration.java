// Stand-in for the Amazon ad SDK's registration: it keeps the last app id and settings it was
// given.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    public enum ConsentStatus {
        EXPLICIT_YES, EXPLICIT_NO
    }

    public enum CMPFlavor {
        MOPUB_CMP
    }

    public static String appId;
    public static Boolean loggingEnabled;
    public static Boolean testingEnabled;
    public static Boolean geoLocationEnabled;
    public static MRAIDPolicy mraidPolicy;
    public static ConsentStatus consentStatus;
    public static CMPFlavor cmpFlavor;

    /**
     * This stub only records the app id and returns a new object on every call, whereas the Amazon
     * SDK's getInstance starts the SDK.
     */
    public static AdRegistration getInstance(String appId, Context context) {
        AdRegistration.appId = appId;
        return new AdRegistration();
    }

    public static void enableLogging(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static void enableTesting(boolean enabled) {
        testingEnabled = enabled;
    }

    public static void useGeoLocation(boolean enabled) {
        geoLocationEnabled = enabled;
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
    }

    public static void setConsentStatus(ConsentStatus status) {
        consentStatus = status;
    }

    public static void setCMPFlavor(CMPFlavor flavor) {
        cmpFlavor = flavor;
    }
}

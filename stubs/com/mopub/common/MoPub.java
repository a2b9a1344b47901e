// Stand-in for the MoPub SDK's entry point: a start marks it initialized at once and tells the
// listener on the main looper; it keeps the configuration it was started with.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.AdViewController;
import com.mopub.mobileads.MoPubRewardedAds;

public class MoPub {
    /** The configuration of the last start. */
    public static SdkConfiguration sdkConfiguration;
    private static PersonalInfoManager personalInfoManager;

    public static void initializeSdk(Context context,
                                     SdkConfiguration configuration,
                                     SdkInitializationListener listener) {
        sdkConfiguration = configuration;
        // True as soon as this returns, unlike MoPub, where it turns true only once the start has
        // finished.
        if (personalInfoManager == null) {
            personalInfoManager = new PersonalInfoManager();
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
        }
    }

    public static boolean isSdkInitialized() {
        return personalInfoManager != null;
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    /**
     * Test hook: forgets the start, the served ad response and the rewarded ads, so that the
     * next test starts a fresh SDK.
     */
    public static void resetForTest() {
        sdkConfiguration = null;
        personalInfoManager = null;
        AdViewController.serveResponse(null);
        MoPubRewardedAds.resetForTest();
    }
}

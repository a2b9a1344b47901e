// Stand-in for the AppLovin SDK's entry point: it keeps whether it was started.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static boolean initialized;

    public static void initializeSdk(Context context) {
        initialized = true;
    }

    public static AppLovinSdk getInstance(Context context) {
        return new AppLovinSdk();
    }

    public AppLovinSdkSettings getSettings() {
        return new AppLovinSdkSettings();
    }
}

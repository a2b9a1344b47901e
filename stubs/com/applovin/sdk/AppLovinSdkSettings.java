// Stand-in for the AppLovin SDK's settings: they keep the last logging choice they were given.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    public static Boolean verboseLogging;

    public void setVerboseLogging(boolean enabled) {
        verboseLogging = enabled;
    }
}

// Stand-in for the Unity Ads SDK: it keeps the last debug mode it was given.
package com.unity3d.ads;

public class UnityAds {
    public static Boolean debugMode;

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }
}

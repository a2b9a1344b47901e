// Stand-in for the Yandex Mobile Ads SDK: it keeps the last consent it was given.
package com.yandex.mobile.ads;

public class MobileAds {
    public static Boolean userConsent;

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }
}

// Stand-in for the myTarget SDK's privacy settings: they keep the last consent they were given.
package com.my.target.common;

public class MyTargetPrivacy {
    public static Boolean userConsent;

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }
}

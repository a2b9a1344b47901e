/*
 * Names the four ad formats used to tag waterfall timing reports.
 */
package com.almedex;

public enum AdFormat {
    BANNER,
    INTERSTITIAL,
    NATIVE,
    REWARDED_VIDEO
}

/*
 * Int codes for the ready-status calls, with READY being 0; the private constructor keeps the
 * class from being instantiated.
 */
package com.almedex.fads;

/**
 * Results of {@link FAdsObject#interstitialReadyStatus()} and {@link FAdsObject#rewardedReadyStatus()}.
 */
public final class ShowResult {
    public static final int READY = 0;
    public static final int NOT_LOADED = 1;
    public static final int UNAVAILABLE = 2;
    public static final int SKIPPED_BY_INTERSTITIAL_DELAY = 3;
    public static final int SKIPPED_BY_REWARDED_DELAY = 4;

    private ShowResult() {
    }
}

/*
 * Times how long an ad load takes for the banner, interstitial and rewarded formats and reports
 * the result to one optional listener. A start method records the current time for its format,
 * creating that format's entry on first use and resetting it afterwards. The matching report
 * method measures seconds since that start and builds a parameter map. reportWaterfall sends the
 * map first as a text message, then as a structured result. A format that was never started sends
 * nothing, and reporting does not reset the start time, so a second report counts from the same
 * start.
 */
package com.almedex;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class WaterfallTracker {

    private static Map<String, WaterfallEntry> entries = new HashMap<>();
    private static WaterfallEntry bannerEntry;
    private static WaterfallEntry interstitialEntry;
    private static WaterfallEntry rewardedEntry;
    private static HashMap<String, String> extras = new HashMap<>();

    public interface WaterfallListener {
        void onWaterfallResult(final AdFormat format, final String message, final HashMap<String,String> params, final float timeInSeconds);
        void onWaterfallMessage(final AdFormat format, final String message);
    }

    /**
     * Single static receiver; while it is null, every dispatch is dropped.
     */
    private static WaterfallListener listener;

    public static void setListener(WaterfallListener value) {
        listener = value;
    }

    private static void dispatchResult(final AdFormat format, final String message, final HashMap<String,String> params, final float timeInSeconds) {
        if(listener != null)
            listener.onWaterfallResult(format, message, params, timeInSeconds);
    }

    private static void dispatchMessage(final AdFormat format, final String message) {
        if(listener != null)
            listener.onWaterfallMessage(format, message);
    }

    /**
     * After the first call the entry is reused and only startTime is reset; the entry's other
     * fields keep their values.
     */
    public static void startBannerTimer() {
        if (bannerEntry == null) {
            bannerEntry = new WaterfallEntry(System.currentTimeMillis());
        } else {
            bannerEntry.restart(System.currentTimeMillis());
        }
    }

    /**
     * success and message are passed through unchanged; a null context only leaves out the
     * "connection" entry.
     */
    public static void reportBannerWaterfall(Context context, boolean success, String message) {
        if(bannerEntry != null) {
            reportWaterfall(context, AdFormat.BANNER, "ad_banner_longwaterfall", bannerEntry, message, success, false);
        }
    }

    public static void startInterstitialTimer() {
        if (interstitialEntry == null) {
            interstitialEntry = new WaterfallEntry(System.currentTimeMillis());
        } else {
            interstitialEntry.restart(System.currentTimeMillis());
        }
    }

    public static void reportInterstitialWaterfall(Context context, boolean success, String message) {
        if(interstitialEntry != null) {
            reportWaterfall(context, AdFormat.INTERSTITIAL, "ad_interstitial_longwaterfall", interstitialEntry, message, success, false);
        }
    }

    public static void startRewardedTimer() {
        if (rewardedEntry == null) {
            rewardedEntry = new WaterfallEntry(System.currentTimeMillis());
        } else {
            rewardedEntry.restart(System.currentTimeMillis());
        }
    }

    /**
     * Unlike the other two report methods, this one also empties the shared entries map, even when
     * no rewarded timer was started.
     */
    public static void reportRewardedWaterfall(Context context, boolean success, String message) {
        if(rewardedEntry != null)
            reportWaterfall(context, AdFormat.REWARDED_VIDEO, "ad_rewarded_longwaterfall", rewardedEntry, message, success, false);

        if(entries != null)
            entries.clear();
    }

    /**
     * Elapsed time is wall-clock milliseconds divided by 1000f; a start at 10000 ms and a report
     * at 12500 ms gives 2.5, stored as the string "2.5". The network and line item entries are
     * added only when showNetwork is true, and none of the three callers here passes true.
     */
    private static void reportWaterfall(Context context, AdFormat format, String tag, WaterfallEntry entry, String message, boolean success, boolean showNetwork) {
        float timeS = (System.currentTimeMillis() - entry.startTime) / 1000f;
        HashMap<String,String> params = new HashMap<>();
        params.put("time_1s", "" + timeS);
        params.put("success", success ? "1" : "0");
        if(showNetwork) {
            params.put("network", entry.networkName);
            params.put("lineitem", entry.lineItem);
        }
        // TextUtils.isEmpty covers both null and "", so either one omits the "reason" key.
        if(!TextUtils.isEmpty(message))
            params.put("reason", message);
        if(context != null)
            params.put("connection", NetworkUtils.getConnectionType(context, false));
        // The message goes out before the result; HashMap.toString gives no fixed key order, so
        // the text should not be parsed by position.
        dispatchMessage(format, tag + ": " + params.toString());
        dispatchResult(format, tag, params, timeS);
    }

    /**
     * Mutable per-format timing record; restart only moves startTime.
     */
    static class WaterfallEntry {
        long startTime;
        String networkName;
        String lineItem;

        WaterfallEntry(long time) {
            startTime = time;
        }

        void restart(long time) {
            startTime = time;
        }
    }
}

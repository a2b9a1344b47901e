/*
 * Runs one rewarded ad unit through load, show and close, and turns each MoPub rewarded callback
 * into a log line and a listener event. load() sends a request only when no ad is cached and none
 * is open, and either load callback clears loadingInProgress. While autoReload is on, scheduleLoad
 * posts a delayed load on the main thread. The delay is one second after auto reload is switched
 * on or an ad closes, and the backoff timer's next delay after a failure. One eventParams map is
 * cleared and refilled before each event and handed to the listener.
 */
package com.almedex.fads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedAdListener;
import com.mopub.mobileads.MoPubRewardedAds;
import com.almedex.NetworkUtils;
import com.almedex.WaterfallTracker;

import java.util.HashMap;
import java.util.Set;

/**
 * Manager of the rewarded ad unit, on MoPub's rewarded ads. Unlike the interstitial it asks no
 * Amazon bid.
 */
class RewardedAd implements MoPubRewardedAdListener {

    private Activity activity;
    private String adUnitId;
    private FAdsListener listener;
    private Handler mainHandler;
    private boolean autoReload;
    private BackoffTimer retryTimer;
    /**
     * Set by load() and cleared by either load callback; while it is set, load() returns early.
     */
    private boolean loadingInProgress;
    /**
     * Lets only the first load outcome reach StateLog, as "1" for success or "0" for failure.
     */
    private boolean firstLoad = true;
    /**
     * True before any show, so a fresh instance reports closed.
     */
    private boolean closed = true;
    private long lastShowTime;
    private String placement = "";
    private String tag = "";
    private HashMap<String, String> eventParams = new HashMap<>();

    RewardedAd(final Activity activity, final FAdsModule.AdConfig config, final FAdsListener listener) {
        this.activity = activity;
        this.adUnitId = config.adUnitRewarded;
        this.listener = listener;
        // Retry delays go through config.rewardedLoadingSteps; the timer is reset on every load.
        this.retryTimer = new BackoffTimer(15000, config.rewardedLoadingSteps);
        // Scheduled loads run on the main thread, whatever thread builds this object.
        this.mainHandler = new Handler(Looper.getMainLooper());
        MoPubRewardedAds.setRewardedAdListener(this);
    }

    Activity getActivity() {
        return activity;
    }

    void setActivity(Activity activity) {
        this.activity = activity;
    }

    void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    boolean isLoaded() {
        return MoPubRewardedAds.hasRewardedAd(adUnitId);
    }

    /**
     * False from show until the ad is closed.
     */
    boolean isClosed() {
        return closed;
    }

    long getLastShowTime() {
        return lastShowTime;
    }

    /**
     * Only a false to true change schedules a load, one second later.
     */
    void setAutoReload(boolean autoReload) {
        // The Runnable reads autoReload when it runs, so assigning the flag after posting still
        // lets the load happen.
        if (!this.autoReload && autoReload) {
            scheduleLoad(1000);
        }
        this.autoReload = autoReload;
    }

    private void scheduleLoad(long delayMs) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posts are not removed when auto reload is switched off; this check makes them do
                // nothing.
                if (autoReload) {
                    load();
                }
            }
        }, delayMs);
    }

    /**
     * Requests an ad unless one is cached or a load is under way.
     */
    void load() {
        // The same log line covers both a cached ad and an open request.
        if (isLoaded() || loadingInProgress) {
            FAdsUtil.logWithParams("rewarded loading in process", eventParams);
            return;
        }
        loadingInProgress = true;
        // Paired with reportRewardedWaterfall, which both load callbacks call.
        WaterfallTracker.startRewardedTimer();
        MoPubRewardedAds.loadRewardedAd(adUnitId);
        putCommonParams();
        FAdsUtil.logWithParams("rewarded load called", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_rewarded_request", eventParams, null);
        }
    }

    void show(String contentId, String subId) {
        // Null ids become empty strings, so the placement and tag params are never null.
        placement = contentId == null ? "" : contentId;
        tag = subId == null ? "" : subId;
        // show() does not check isLoaded(), so closed and lastShowTime change on every call.
        closed = false;
        lastShowTime = System.currentTimeMillis();
        putShownParams();
        FAdsUtil.logWithParams("rewarded show called", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_rewarded_show", eventParams, null);
        }
        MoPubRewardedAds.showRewardedAd(adUnitId);
    }

    private void putCommonParams() {
        // Clearing first keeps the error and reward keys of an earlier event out of this one.
        eventParams.clear();
        // With false, the connection label read earlier is reused instead of reading the network
        // again.
        eventParams.put("connection", NetworkUtils.getConnectionType(activity, false));
        eventParams.put("adUnit", adUnitId);
    }

    private void putShownParams() {
        putCommonParams();
        eventParams.put("placement", placement);
        eventParams.put("tag", tag);
    }

    @Override
    public void onRewardedAdLoadSuccess(String unitId) {
        putCommonParams();
        FAdsUtil.logWithParams("rewarded loaded", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_rewarded_cached", eventParams, AnalyticsProvider.FIREBASE.toString());
        }
        WaterfallTracker.reportRewardedWaterfall(activity, true, null);
        loadingInProgress = false;
        if (firstLoad) {
            firstLoad = false;
            StateLog.logState(SdkState.LOAD_REWARDED, "1");
        }
        // A success restarts the backoff, so the next failure waits the first step again.
        retryTimer.reset();
    }

    /**
     * While auto reload is on, a failure is retried after the next backoff delay.
     */
    @Override
    public void onRewardedAdLoadFailure(String unitId, MoPubErrorCode errorCode) {
        putCommonParams();
        eventParams.put("error", errorCode.toString());
        FAdsUtil.logWithParams("rewarded failed to load", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_rewarded_failed", eventParams, AnalyticsProvider.FIREBASE.toString());
        }
        WaterfallTracker.reportRewardedWaterfall(activity, false, errorCode.toString());
        loadingInProgress = false;
        if (autoReload) {
            // With the example config's rewarded_delay [5,10], failures wait 5000, then 10000,
            // then 10000 ms each, until a success resets the timer.
            scheduleLoad(retryTimer.nextDelay());
        }
        // Whichever load outcome comes first is the one written to StateLog.
        if (firstLoad) {
            firstLoad = false;
            StateLog.logState(SdkState.LOAD_REWARDED, "0");
        }
    }

    @Override
    public void onRewardedAdStarted(String unitId) {
        FAdsUtil.debugLog("rewarded started");
    }

    @Override
    public void onRewardedAdClicked(String unitId) {
        putShownParams();
        FAdsUtil.logWithParams("rewarded clicked", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_rewarded_click", eventParams, null);
        }
    }

    @Override
    public void onRewardedAdCompleted(Set<String> unitIds, MoPubReward reward) {
        putShownParams();
        eventParams.put("reward_label", reward.getLabel());
        eventParams.put("reward_amount", "" + reward.getAmount());
        FAdsUtil.logWithParams("rewarded completed", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_rewarded_complete", eventParams, null);
        }
    }

    /**
     * Closing reloads after one second while auto reload is on.
     */
    @Override
    public void onRewardedAdClosed(String unitId) {
        // Set before the close event, so a listener that calls isClosed() sees true.
        closed = true;
        putShownParams();
        FAdsUtil.logWithParams("rewarded closed", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_rewarded_close", eventParams, null);
        }
        if (autoReload) {
            scheduleLoad(1000);
        }
    }
}

/*
 * Loads and shows one MoPub interstitial, first asking Amazon for a bid when an Amazon slot and
 * app id are configured and passing the bid's keywords to the MoPub request, and reports each
 * stage to an FAdsListener. The class is its own MoPub listener. tryLoad opens a load cycle
 * guarded by loadingInProgress, requestAmazonBid either skips or runs the bid, and both paths end
 * in loadMoPubInterstitial, which calls load. The MoPub callbacks then set isLoaded and clear
 * loadingInProgress. While autoReload is on, a failed load schedules tryLoad after the
 * BackoffTimer delay and a dismissal schedules it after 1 s. Every event reuses the one
 * eventParams map, clearing it and refilling it first.
 */
package com.almedex.fads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.mopub.mobileads.AdViewController;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.network.AdResponse;
import com.mopub.network.ImpressionData;
import com.almedex.AdNetworkKeys;
import com.almedex.NetworkUtils;
import com.almedex.WaterfallTracker;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Manager of interstitial ad units
 */
class AmazonInterstitialAd extends MoPubInterstitial implements MoPubInterstitial.InterstitialAdListener {

    /**
     * Set true only in onInterstitialLoaded, and cleared by show, onInterstitialShown,
     * onInterstitialDismissed and onInterstitialFailed.
     */
    private boolean isLoaded;
    /**
     * Written both when the ad is shown and when it is dismissed, so after a full show it holds
     * the dismissal time.
     */
    private long lastImpressionTime;
    private String adUnitId;
    private FAdsListener listener;
    private Handler mainHandler;
    private Activity activity;
    private boolean autoReload;
    /**
     * Starts from 15000 ms with the configured loading steps; each failed load takes its next
     * delay, and a successful load resets it.
     */
    private BackoffTimer retryTimer;
    /**
     * Keeps tryLoad from starting a second cycle; only the loaded, failed, shown and dismissed
     * callbacks clear it.
     */
    private boolean loadingInProgress;
    private FAdsModule.AdConfig config;
    /**
     * The same map instance is passed to every FAdsEvent call and is cleared and refilled by the
     * next event, so its contents match only the event just sent.
     */
    private HashMap<String, String> eventParams = new HashMap<>();

    /**
     * Both names come from updateAdResponseInfo and stay empty until a loaded or failed callback
     * finds an ad response.
     */
    private String networkName = "";
    private String lineItemName = "";

    /**
     * Start of the current Amazon bid; reportBidResult measures the elapsed time from here.
     */
    private long requestStartTime = 0;
    private boolean amazonRegistered = false;
    /**
     * Lets StateLog record only the outcome of the first load: "1" if it loaded, "0" if it failed.
     */
    private boolean firstLoad = true;

    private String placement = null;
    private String tag = null;
    /**
     * Starts at 0, so the first bid is never throttled by the request limit.
     */
    private long lastRequestTime;


    /**
     * The constructor registers this object as its own MoPub listener and turns autoReload on.
     * Because autoReload goes from false to true, the first tryLoad is posted to the main thread 1
     * s later, with no explicit load call needed.
     */
    public AmazonInterstitialAd(final Activity activity,
                                final FAdsModule.AdConfig config,
                                final FAdsListener listener) {
        super(activity, config.adUnitInterstitial);
        this.config = config;
        this.retryTimer = new BackoffTimer(15000, this.config.interstitialLoadingSteps);
        this.adUnitId = config.adUnitInterstitial;
        this.activity = activity;
        this.listener = listener;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.setInterstitialAdListener(this);
        setAutoReload(true);
    }

    /**
     * Placement and tag are copied into the show, shown and click events, with an empty string
     * sent when either is null.
     */
    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPlacement() {
        return placement;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Returns silently when autoReload is off. When a cycle is already running it only logs, using
     * whatever eventParams the previous event left.
     */
    protected void tryLoad() {
        if (!autoReload) {
            return;
        }
        if (!loadingInProgress) {
            loadingInProgress = true;
            // Without both an Amazon interstitial slot and app id, no bid is requested and MoPub
            // loads with cleared keywords.
            if (config.amazonInterstitialSlotUuid.isEmpty() || config.amazonAppId.isEmpty()) {
                setKeywords(null);
                loadMoPubInterstitial();
                return;
            }
            try {
                // Amazon registration and its logging, testing, geolocation and MRAID settings are
                // applied once per instance.
                if (!amazonRegistered) {
                    AdRegistration.getInstance(config.amazonAppId, activity);
                    AdRegistration.enableLogging(config.amazonTesting);
                    AdRegistration.enableTesting(config.amazonTesting);
                    AdRegistration.useGeoLocation(true);
                    AdRegistration.setMRAIDPolicy(MRAIDPolicy.MOPUB);
                    amazonRegistered = true;
                }
                requestAmazonBid();
            } catch (NoClassDefFoundError e) {
                FAdsUtil.debugLog("Amazon Interstitial NoClassDefFoundError onError: " + e.getLocalizedMessage());
            } catch (Exception e) {
                FAdsUtil.debugLog("Amazon  Interstitial onError: " + e.getLocalizedMessage());
            }
        } else {
            FAdsUtil.logWithParams("interstitial loading in process", eventParams);
        }
    }

    /**
     * The time is sent in seconds, for example 2500 ms elapsed gives "2.5" in time_1s. Only
     * failures are routed to the Firebase provider.
     */
    private void reportBidResult(boolean success) {
        float timeS = (System.currentTimeMillis() - requestStartTime) / 1000f;
        eventParams.clear();
        eventParams.put("connection", NetworkUtils.getConnectionType(activity, false));
        eventParams.put("time_1s", "" + timeS);
        if (listener != null) {
            if (success) {
                listener.FAdsEvent("ad_interstitial_amazon_success", eventParams, null);
            } else {
                listener.FAdsEvent("ad_interstitial_amazon_failed", eventParams, AnalyticsProvider.FIREBASE.toString());
            }
        }
    }

    private void requestAmazonBid() {
        // Bids are throttled by config.amazonRequestLimitMs. A cycle that starts sooner than that
        // after the last bid skips Amazon and loads MoPub without keywords.
        if (System.currentTimeMillis() - lastRequestTime < config.amazonRequestLimitMs) {
            FAdsUtil.logWithParams("interstitial amazon loading skipped by timing.", null);
            setKeywords(null);
            loadMoPubInterstitial();
            return;
        }
        // The throttle window counts from when the bid was sent, not from when its answer came
        // back.
        lastRequestTime = System.currentTimeMillis();
        FAdsUtil.logWithParams("interstitial amazon requested", null);
        requestStartTime = System.currentTimeMillis();
        JSONObject pubSettings = new JSONObject();
        try {
            // The privacy string depends only on the two CCPA flags: applying with opt-out gives
            // "1YY", applying without it "1YN", not applying "1--".
            if (config.ccpaApplies) {
                if (config.ccpaOptOut) {
                    pubSettings.put("aps_privacy", "1YY");
                } else {
                    pubSettings.put("aps_privacy", "1YN");
                }
            } else {
                pubSettings.put("aps_privacy", "1--");
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        DTBAdSize adSize;
        // A static slot requests a display interstitial size; otherwise a 480x320 video slot is
        // requested.
        if (config.amazonInterstitialIsStatic) {
            adSize = new DTBAdSize.DTBInterstitialAdSize(config.amazonInterstitialSlotUuid);
        } else {
            adSize = new DTBAdSize.DTBVideo(480, 320, config.amazonInterstitialSlotUuid);
        }
        // The privacy setting is attached to the size, not to the request.
        adSize.setPubSettings(pubSettings);
        DTBAdRequest request = new DTBAdRequest();
        request.setSizes(adSize);
        // The answer arrives asynchronously. Both outcomes end in loadMoPubInterstitial, so a
        // failed bid never stops the MoPub load.
        request.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                reportBidResult(false);
                if (adError != null) {
                    FAdsUtil.logWithParams("interstitial amazon request failed: " + adError.getMessage(), eventParams);
                } else {
                    FAdsUtil.logWithParams("interstitial amazon request failed", eventParams);
                }
                // Clearing the keywords drops any keywords left over from an earlier successful
                // bid.
                setKeywords(null);
                loadMoPubInterstitial();
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                reportBidResult(true);
                if (dtbAdResponse != null) {
                    String keywords = dtbAdResponse.getMoPubKeywords();
                    // For video slots, String.replace rewrites every occurrence of "amzn_b" in the
                    // keyword string as "amzn_vid".
                    if (!config.amazonInterstitialIsStatic) {
                        keywords = keywords.replace("amzn_b", "amzn_vid");
                    }
                    FAdsUtil.logWithParams("interstitial amazon request success. Keywords: " + keywords, eventParams);
                    setKeywords(keywords);
                } else {
                    // No setKeywords call is made here, so keywords from an earlier call stay in
                    // place for this load.
                    FAdsUtil.logWithParams("interstitial amazon request success but without keywords", eventParams);
                }
                loadMoPubInterstitial();
            }
        });
    }

    private void loadMoPubInterstitial() {
        // When an ad is already cached, no new request is made and no request event is sent.
        if (isLoaded()) {
            return;
        }
        // The waterfall timer is started before load() so the time it measures covers the whole
        // MoPub request.
        WaterfallTracker.startInterstitialTimer();
        load();
        eventParams.clear();
        eventParams.put("connection", NetworkUtils.getConnectionType(activity, false));
        eventParams.put("adUnit", adUnitId);
        FAdsUtil.logWithParams("interstitial load called", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_interstitial_request", eventParams, null);
        }
    }

    /**
     * Impression data is reported once, at onInterstitialShown. isLoaded is cleared before showing
     * so that no second show or load treats this ad as still cached.
     */
    @Override
    public boolean show() {
        eventParams.clear();
        eventParams.put("connection", NetworkUtils.getConnectionType(activity, false));
        eventParams.put("network", networkName);
        eventParams.put("adUnit", adUnitId);
        eventParams.put("placement", getPlacement() == null ? "" : getPlacement());
        eventParams.put("tag", getTag() != null ? getTag() : "");
        // creative_id is taken from ResponseIdTracker and added only when it is non-empty; the
        // load, fail, shown and click events do the same.
        final String creativeId = ResponseIdTracker.getBannerResponseId();
        if (!TextUtils.isEmpty(creativeId)) {
            eventParams.put("creative_id", creativeId);
        }
        FAdsUtil.logWithParams("interstitial show called", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_interstitial_show", eventParams, null);
        }
        isLoaded = false;
        // The return value is the superclass's result; the show event above is sent whether or not
        // that show succeeds.
        return super.show();
    }

    protected Activity getActivity() {
        return activity;
    }

    /**
     * autoReload is turned off before the superclass teardown. Any tryLoad already posted still
     * runs, but it returns at once because it checks this flag.
     */
    @Override
    public void destroy() {
        setAutoReload(false);
        super.destroy();
    }

    void setListener(FAdsListener listener) {
        this.listener = listener;
    }

    long getLastImpressionTime() {
        return this.lastImpressionTime;
    }

    String getAdUnitId() {
        return adUnitId;
    }

    boolean isLoaded() {
        return this.isLoaded;
    }

    /**
     * A tryLoad is posted after 1000 ms only when the flag changes from false to true, so repeated
     * true calls do not queue extra loads. Setting it to false removes nothing from the queue and
     * relies on the check inside tryLoad.
     */
    void setAutoReload(boolean autoReload) {
        if (this.autoReload != autoReload && autoReload) {
            this.autoReload = true;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryLoad();
                }
            }, 1000);
        }
        this.autoReload = autoReload;
    }

    /**
     * When no ad response is available, the previous network and line item names are kept.
     */
    private void updateAdResponseInfo() {
        if (getAdViewController() != null) {
            AdViewController adViewController = getAdViewController();
            if (adViewController != null) {
                AdResponse adResponse = adViewController.getAdResponse();
                if (adResponse != null) {
                    networkName = AdNetworkKeys.getNetworkName(adResponse.getBaseAdClassName());
                    lineItemName = AdNetworkKeys.buildNetworkKey(networkName, adResponse.getServerExtras());
                }
            }
        }
    }

    /**
     * Resetting retryTimer at the end means the next failure starts again from the initial delay.
     */
    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        updateAdResponseInfo();
        eventParams.clear();
        eventParams.put("connection", NetworkUtils.getConnectionType(activity, false));
        eventParams.put("network", networkName);
        eventParams.put("adUnit", adUnitId);
        final String creativeId = ResponseIdTracker.getBannerResponseId();
        if (!TextUtils.isEmpty(creativeId)) {
            eventParams.put("creative_id", creativeId);
        }
        FAdsUtil.logWithParams("interstitial loaded (lineitem = " + lineItemName + ")", eventParams);
        if (listener != null) {
            // The cached event is routed to the Firebase provider, as the failure event is.
            listener.FAdsEvent("ad_interstitial_cached", eventParams,
                    AnalyticsProvider.FIREBASE.toString());
        }
        WaterfallTracker.reportInterstitialWaterfall(activity, true, null);
        isLoaded = true;
        loadingInProgress = false;
        if (firstLoad) {
            firstLoad = false;
            StateLog.logState(SdkState.LOAD_INTERSTITIAL, "1");
        }
        retryTimer.reset();
    }

    /**
     * errorCode is used in the event, in the waterfall report and for the retry. Each failure
     * while autoReload is on posts tryLoad after the next, possibly longer, backoff delay.
     */
    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        updateAdResponseInfo();
        eventParams.clear();
        eventParams.put("connection", NetworkUtils.getConnectionType(activity, false));
        eventParams.put("error", errorCode.toString());
        eventParams.put("adUnit", adUnitId);
        final String creativeId = ResponseIdTracker.getBannerResponseId();
        if (!TextUtils.isEmpty(creativeId)) {
            eventParams.put("creative_id", creativeId);
        }
        FAdsUtil.logWithParams("interstitial failed to load", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_interstitial_failed", eventParams,
                    AnalyticsProvider.FIREBASE.toString());
        }
        WaterfallTracker.reportInterstitialWaterfall(activity, false, errorCode.toString());
        isLoaded = false;
        loadingInProgress = false;
        if (autoReload) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryLoad();
                }
            }, retryTimer.nextDelay());
        }
        if (firstLoad) {
            firstLoad = false;
            StateLog.logState(SdkState.LOAD_INTERSTITIAL, "0");
        }
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        // revenue is the value returned by FAdsUtil.sendImpressionData, and it is added to the
        // impression event only when non-empty.
        String revenue = null;
        if (getAdViewController() != null && getAdViewController().getAdResponse() != null) {
            ImpressionData impressionData = getAdViewController().getAdResponse().getImpressionData();
            if (impressionData != null) {
                revenue = FAdsUtil.sendImpressionData(listener, impressionData, adUnitId);
            }
        }
        eventParams.clear();
        eventParams.put("connection", NetworkUtils.getConnectionType(activity, false));
        eventParams.put("network", networkName);
        eventParams.put("adUnit", adUnitId);
        if (!TextUtils.isEmpty(revenue)) {
            eventParams.put("revenue", revenue);
        }
        eventParams.put("placement", getPlacement() == null ? "" : getPlacement());
        eventParams.put("tag", getTag() != null ? getTag() : "");
        final String creativeId = ResponseIdTracker.getBannerResponseId();
        if (!TextUtils.isEmpty(creativeId)) {
            eventParams.put("creative_id", creativeId);
        }
        FAdsUtil.logWithParams("interstitial shown", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_interstitial_impression", eventParams, null);
        }
        lastImpressionTime = System.currentTimeMillis();
        // Clearing both flags here lets the reload after dismissal start a new cycle.
        isLoaded = false;
        loadingInProgress = false;
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        eventParams.clear();
        eventParams.put("connection", NetworkUtils.getConnectionType(activity, false));
        eventParams.put("network", networkName);
        eventParams.put("adUnit", adUnitId);
        eventParams.put("placement", getPlacement() == null ? "" : getPlacement());
        eventParams.put("tag", getTag() != null ? getTag() : "");
        final String creativeId = ResponseIdTracker.getBannerResponseId();
        if (!TextUtils.isEmpty(creativeId)) {
            eventParams.put("creative_id", creativeId);
        }
        FAdsUtil.logWithParams("interstitial clicked", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_interstitial_click", eventParams, null);
        }
    }

    /**
     * The stored response id is cleared here, so later events carry no creative_id until the id is
     * set again. With autoReload on, a new load cycle is posted 1 s after the close.
     */
    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        lastImpressionTime = System.currentTimeMillis();
        eventParams.clear();
        eventParams.put("connection", NetworkUtils.getConnectionType(activity, false));
        eventParams.put("network", networkName);
        eventParams.put("adUnit", adUnitId);
        ResponseIdTracker.clearBannerResponseId();
        FAdsUtil.logWithParams("interstitial closed", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_interstitial_close", eventParams, null);
        }
        isLoaded = false;
        loadingInProgress = false;
        if (autoReload) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryLoad();
                }
            }, 1000);
        }
    }
}

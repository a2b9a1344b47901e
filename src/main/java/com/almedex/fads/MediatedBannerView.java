/*
 * A MoPub banner view that can first ask Amazon for a bid and pass the returned keywords into the
 * MoPub request. It reports request, load, failure, click and impression events to the
 * FAdsListener through one shared parameter map. loadBanner starts the chain: Amazon setup runs
 * once per view, a static timestamp throttles bids across all views, and every Amazon skip or
 * failure still ends in loadMoPubBanner. The MoPub callbacks on this same object record the
 * outcome. A failure schedules another loadBanner after a BackoffTimer delay while the view stays
 * active, and a success resets that timer.
 */
package com.almedex.fads;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.almedex.AdNetworkKeys;
import com.almedex.NetworkUtils;
import com.almedex.WaterfallTracker;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.network.AdResponse;
import com.mopub.network.ImpressionData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

class MediatedBannerView extends MoPubView implements MoPubView.BannerAdListener {
    /**
     * Holds this placeholder until the first MoPub request. Each request then replaces it with a
     * random UUID, sent as "id" with every event until the next request.
     */
    protected String requestId = "not load yet";
    /**
     * Wall-clock millis of the last successful load, set in onBannerLoaded.
     */
    protected long loadedAt;
    protected Context context;
    protected boolean refreshPending;
    private FAdsModule.AdConfig config;
    private BackoffTimer backoff;
    private FAdsListener listener;
    private boolean loaded;
    private boolean replaceable;
    private String networkName;
    private String lineItemName;
    /**
     * One map is reused by every event: each report clears and refills it, so a listener that
     * keeps the reference sees it change on the next event.
     */
    private HashMap<String, String> eventParams = new HashMap<>();
    private long requestStartTime = 0;
    private AdSize bannerSize;
    /**
     * Kept per view, so each new view repeats the AdRegistration setup on its first Amazon
     * request.
     */
    private boolean amazonRegistered = false;
    private MoPubView.MoPubAdSize adSize;
    /**
     * True until the first load result; only that result is written to StateLog, as LOAD_BANNER
     * "1" on success or "0" on failure.
     */
    private boolean firstLoad = true;
    /**
     * These defaults feed getLoadTimeMs and getShowTimeMs until setTimeouts replaces them.
     */
    private long loadTimeoutMs = 5000;
    private long showTimeoutMs = 15000;
    /**
     * Zero means there is no usable server value; captureAdResponse sets it.
     */
    private long serverShowTimeMs = 0;
    private String placement = null;
    private String tagName = null;
    private String creativeId = null;
    private boolean active;
    // Amazon throttle
    private static long lastRequestTime;

    /**
     * @param context
     * @param config  configuration data to use
     */
    protected MediatedBannerView(Context context, FAdsModule.AdConfig config, FAdsListener listener) {
        super(context);
        this.context = context;
        this.config = config;
        // Failed loads retry after the delays in bannerLoadingSteps; the 5000 ms fallback applies
        // when that list is null or empty.
        backoff = new BackoffTimer(5000, this.config.bannerLoadingSteps);

        if (config.bannerSize != null) {
            bannerSize = config.bannerSize;
        }
        this.listener = listener;
        setBannerAdListener(this);
        setActive(true);

        Map<String, Object> localExtras = getLocalExtras();
        // Only a configured height of exactly 90 selects the 90-high MoPub size. No size, or any
        // other height such as 250, falls back to 50.
        if (bannerSize != null && bannerSize.getHeight() == 90) {
            adSize = MoPubView.MoPubAdSize.HEIGHT_90;
            localExtras.put("mytarget_adsize", 2);
        } else {
            adSize = MoPubView.MoPubAdSize.HEIGHT_50;
            localExtras.put("mytarget_adsize", 0);
        }
        setAdSize(adSize);
        // The edited extras are written back so the mytarget_adsize entry takes effect on the
        // view.
        setLocalExtras(localExtras);
    }

    public void loadBanner() {
        // Marks the view active again, which lets a later failure schedule a retry.
        setActive(true);

        // if internal bidding is disabled or app id is empty load just mopub banner
        if (config.amazonBannerSlotUuid.isEmpty() || config.amazonAppId.isEmpty()) {
            setKeywords(null);
            loadMoPubBanner();
        } else {
            try {
                // The flag is set only after every setup call succeeds, so a throw during setup
                // makes the next load repeat it.
                if (!amazonRegistered) {
                    AdRegistration.getInstance(config.amazonAppId, context);
                    AdRegistration.enableLogging(config.amazonTesting);
                    AdRegistration.enableTesting(config.amazonTesting);
                    AdRegistration.useGeoLocation(true);
                    AdRegistration.setMRAIDPolicy(MRAIDPolicy.MOPUB);
                    amazonRegistered = true;
                }
                requestAmazonBid();
            } catch (NoClassDefFoundError noClassDefFoundError) {
                FAdsUtil.debugLog("Amazon Banner NoClassDefFoundError onError: "
                        + noClassDefFoundError.getLocalizedMessage());
                setKeywords(null);
                loadMoPubBanner();
            } catch (Exception ex) {
                FAdsUtil.debugLog("Amazon  Banner onError: "
                        + ex.getLocalizedMessage());
                setKeywords(null);
                loadMoPubBanner();
            }
        }
    }

    /**
     * Elapsed time is measured from requestStartTime and sent in seconds, so 1250 ms gives "1.25"
     * in time_1s. Only the failure event is tagged with the firebase provider.
     */
    private void reportAmazonResult(boolean success) {
        long elapsed = System.currentTimeMillis() - requestStartTime;
        float timeS = elapsed / 1000f;

        eventParams.clear();
        eventParams.put("connection", NetworkUtils.getConnectionType(context, false));
        eventParams.put("time_1s", timeS + "");
        if (listener != null) {
            if (success)
                listener.FAdsEvent("ad_banner_amazon_success", eventParams, null);
            else {
                listener.FAdsEvent("ad_banner_amazon_failed", eventParams, AnalyticsProvider.FIREBASE.toString());
            }
        }
    }

    private void requestAmazonBid() {
        // A request within amazonRequestLimitMs of the last one, from any view, skips Amazon and
        // loads MoPub without keywords.
        boolean filtered = System.currentTimeMillis() - lastRequestTime < config.amazonRequestLimitMs;
        // With amazonRequestLimitMs 10000 and the last request 4000 ms ago, 4000 < 10000, so
        // Amazon is skipped for this load.
        if (filtered) {
            FAdsUtil.logWithParams("banner amazon loading skipped by timing. ", null);
            setKeywords(null);
            loadMoPubBanner();
        } else {
            // The static timestamp is set before the bid starts, so another view loading within
            // the limit is throttled even while this bid is still pending.
            lastRequestTime = System.currentTimeMillis();
            FAdsUtil.logWithParams("banner amazon requested", null);
            requestStartTime = System.currentTimeMillis();
            JSONObject pubSettings = new JSONObject();
            try {
                // When CCPA applies, the privacy string is "1YY" if the user opted out and "1YN"
                // if not; otherwise it is "1--" regardless of the opt-out flag.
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
            // Reads bannerSize directly, so a config without a banner size makes this throw; loadBanner
            // catches it and loads MoPub without keywords.
            DTBAdSize adSize = new DTBAdSize(bannerSize.getWidth(), bannerSize.getHeight(), config.amazonBannerSlotUuid);
            adSize.setPubSettings(pubSettings);
            DTBAdRequest loader = new DTBAdRequest();
            loader.setSizes(adSize);

            // Each callback sets or clears the keywords and then calls loadMoPubBanner, so the
            // MoPub request waits for the Amazon answer.
            loader.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    reportAmazonResult(false);
                    if (adError != null) {
                        FAdsUtil.logWithParams("banner amazon request failed: " + adError.getMessage(), eventParams);
                    } else {
                        FAdsUtil.logWithParams("banner amazon request failed", eventParams);
                    }
                    setKeywords(null);
                    loadMoPubBanner();
                }

                @Override
                public void onSuccess(DTBAdResponse response) {
                    reportAmazonResult(true);
                    // A success without a response clears the keywords, so keywords from an
                    // earlier bid on this view are not sent again.
                    if (response != null) {
                        String moPubKeywords = response.getMoPubKeywords();
                        FAdsUtil.logWithParams("banner amazon request success. Keywords: " + moPubKeywords, eventParams);
                        setKeywords(moPubKeywords);
                    } else {
                        FAdsUtil.logWithParams("banner amazon request success but without keywords", eventParams);
                        setKeywords(null);
                    }
                    loadMoPubBanner();
                }
            });
        }
    }

    private void loadMoPubBanner() {
        // Paired with the reportBannerWaterfall calls in onBannerLoaded and onBannerFailed.
        WaterfallTracker.startBannerTimer();
        loadAd(adSize);
        // After loadAd is issued, loaded stays false until onBannerLoaded, and the new requestId
        // tags the events of this request.
        refreshPending = false;
        loaded = false;
        requestId = UUID.randomUUID().toString();
        eventParams.clear();
        eventParams.put("id", requestId);
        eventParams.put("connection", NetworkUtils.getConnectionType(context, false));
        eventParams.put("adUnit", getAdUnitId());
        FAdsUtil.logWithParams("banner requested", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_banner_request", eventParams, null);
        }

    }

    private void captureAdResponse() {
        if (getAdViewController() != null) {
            AdResponse adResponse = getAdViewController().getAdResponse();
            if (adResponse != null) {
                // networkName and lineItemName keep their previous values when there is no
                // controller or no response.
                networkName = AdNetworkKeys.getNetworkName(adResponse.getCustomEventClassName());
                lineItemName = AdNetworkKeys.buildNetworkKey(networkName, adResponse.getServerExtras());
                // The server refresh time is used only with useServerShowTime on; otherwise it is
                // zeroed so getShowTimeMs uses the local timeout.
                if (config.useServerShowTime) {
                    serverShowTimeMs = FAdsUtil.parseRefreshTime(adResponse.getServerExtras());
                } else {
                    serverShowTimeMs = 0;
                }
            }
        }
    }

    @Override
    public void onBannerLoaded(MoPubView moPubView) {
        // The response is read first, so the network name in this event belongs to the ad just
        // loaded.
        captureAdResponse();
        eventParams.clear();
        eventParams.put("network", networkName);
        eventParams.put("id", requestId);
        eventParams.put("connection", NetworkUtils.getConnectionType(context, false));
        eventParams.put("adUnit", moPubView.getAdUnitId());
        // The last response id becomes creativeId, which later click and impression events reuse.
        // When it is non-empty it is passed to removeResponseId and the view's tag is cleared.
        final String adId = ResponseIdTracker.getLastResponseId();
        creativeId = adId;
        if (!TextUtils.isEmpty(adId)) {
            eventParams.put("creative_id", adId);
            ResponseIdTracker.removeResponseId(adId);
            moPubView.setTag(null);
        }
        FAdsUtil.logWithParams("banner loaded (lineitem = " + lineItemName + ")", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_banner_cached", eventParams, AnalyticsProvider.FIREBASE.toString());
        }
        WaterfallTracker.reportBannerWaterfall(context, true, null);
        loadedAt = System.currentTimeMillis();
        loaded = true;
        // onAdReady runs after loaded is set, so an override sees isLoaded() return true.
        onAdReady();
        if (firstLoad) {
            firstLoad = false;
            StateLog.logState(SdkState.LOAD_BANNER, "1");
        }
        // Resetting makes the next failure wait the first step again rather than the longest step
        // reached.
        backoff.reset();
    }

    @Override
    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {
        captureAdResponse();
        eventParams.clear();
        eventParams.put("id", requestId);
        eventParams.put("connection", NetworkUtils.getConnectionType(context, false));
        eventParams.put("error", errorCode.toString());
        eventParams.put("adUnit", moPubView.getAdUnitId());
        FAdsUtil.logWithParams("banner failed to load.", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_banner_failed", eventParams, AnalyticsProvider.FIREBASE.toString());
        }
        WaterfallTracker.reportBannerWaterfall(context, false, errorCode.toString());
        if (isActive()) {
            // With steps {5000, 10000, 30000}, repeated failures retry after 5000, 10000, 30000,
            // then 30000 ms again, and any step below 5000 waits 5000. The runnable re-checks
            // isActive because the view may be deactivated during the delay.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActive())
                        loadBanner();
                }
            }, backoff.nextDelay());
        }
        // A failure leaves the backoff where it is, so delays keep growing until the next success.
        if (firstLoad) {
            firstLoad = false;
            StateLog.logState(SdkState.LOAD_BANNER, "0");
        }
    }

    @Override
    public void onBannerClicked(MoPubView moPubView) {
        eventParams.clear();
        eventParams.put("id", requestId);
        eventParams.put("connection", NetworkUtils.getConnectionType(context, false));
        eventParams.put("network", networkName);
        eventParams.put("adUnit", moPubView.getAdUnitId());
        // An unset placement or tag is sent as an empty string, so both keys are present in every
        // click event.
        eventParams.put("placement", getPlacement() == null ? "" : getPlacement());
        eventParams.put("tag", getTagName() == null ? "" : getTagName());
        if (!TextUtils.isEmpty(creativeId)) {
            eventParams.put("creative_id", creativeId);
        }
        FAdsUtil.logWithParams("banner clicked", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_banner_click", eventParams, null);
        }
    }

    @Override
    public void onBannerExpanded(MoPubView moPubView) {
        FAdsUtil.debugLog("banner " + requestId + " expanded");
    }

    @Override
    public void onBannerCollapsed(MoPubView moPubView) {
        FAdsUtil.debugLog("banner " + requestId + " collapsed");
    }

    /**
     * Does nothing here; onBannerLoaded calls it once the load is recorded.
     */
    void onAdReady() {
    }

    boolean isLoaded() {
        return loaded;
    }

    void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    boolean isReplaceable() {
        return replaceable;
    }

    void setReplaceable(boolean replaceable) {
        this.replaceable = replaceable;
    }

    void setListener(FAdsListener listener) {
        this.listener = listener;
    }

    /**
     * Revenue comes from FAdsUtil.sendImpressionData only when the current response carries
     * impression data. The revenue key is left out when that result is null or empty.
     */
    void trackImpression() {
        //revenue
        String revenue = null;
        if (getAdViewController() != null && getAdViewController().getAdResponse() != null) {
            ImpressionData impressionData = getAdViewController().getAdResponse().getImpressionData();
            if (impressionData != null) {
                revenue = FAdsUtil.sendImpressionData(listener, impressionData, getAdUnitId());
            }
        }

        eventParams.clear();
        eventParams.put("network", networkName);
        if (!TextUtils.isEmpty(revenue))
            eventParams.put("revenue", revenue);
        eventParams.put("id", requestId);
        eventParams.put("connection", NetworkUtils.getConnectionType(context, false));
        eventParams.put("adUnit", getAdUnitId());
        eventParams.put("width", "" + getAdWidth());
        eventParams.put("height", "" + getAdHeight());
        eventParams.put("placement", getPlacement() == null ? "" : getPlacement());
        eventParams.put("tag", getTagName() == null ? "" : getTagName());
        if (!TextUtils.isEmpty(creativeId)) {
            eventParams.put("creative_id", creativeId);
        }
        if (listener != null) {
            listener.FAdsEvent("ad_banner_impression", eventParams, null);
        }
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getPlacement() {
        return placement;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Deactivating removes every pending callback and message on the view's handler, which cancels
     * a scheduled retry. getHandler() returns null while the view is not attached, and the catch
     * swallows that case.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            try {
                getHandler().removeCallbacksAndMessages(null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the configured fallback width, or -1 when no banner size was configured.
     */
    public int getBannerWidth(){
        if (bannerSize != null){
            return bannerSize.getFallbackWidth();
        } else {
            return -1;
        }
    }

    /**
     * Returns -2 rather than the width's -1 when no banner size was configured.
     */
    public int getBannerHeight(){
        if (bannerSize != null){
            return bannerSize.getFallbackHeight();
        } else {
            return -2;
        }
    }

    /**
     * The load time shifts by however much the show time exceeds showTimeoutMs. The defaults give
     * 5000 + 15000 - 15000 = 5000. A server show time of 30000 gives 20000. A server time of 5000
     * gives -5000, which falls back to 5000.
     */
    protected long getLoadTimeMs() {
        long time = this.loadTimeoutMs + getShowTimeMs() - showTimeoutMs;
        if (time < 0) {
            time = loadTimeoutMs;
        }
        FAdsUtil.debugLog("banner getTimeLoad: " + time);
        return time;
    }

    /**
     * With useServerShowTime on, a server value of 150000 is out of range and yields
     * showTimeoutMs, which is 15000 by default.
     */
    protected long getShowTimeMs() {
        long time;
        // A server value counts only between 5000 and 120000 ms inclusive, with useServerShowTime
        // on.
        if (config.useServerShowTime && serverShowTimeMs >= 5000 && serverShowTimeMs <= 120000) {
            time = serverShowTimeMs;
        } else {
            time = showTimeoutMs;
        }
        FAdsUtil.debugLog("banner getTimeShow: " + time);
        return time;
    }

    /**
     * Changes only the local defaults; an in-range server show time still wins in getShowTimeMs.
     */
    protected void setTimeouts(long loadTimeMs, long showTimeMs) {
        this.loadTimeoutMs = loadTimeMs;
        this.showTimeoutMs = showTimeMs;
    }
}

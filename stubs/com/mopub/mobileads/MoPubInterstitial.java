// Stand-in for the MoPub SDK's interstitial: a load answers on the main looper as the banner's
// does; a show, with no one here to watch the ad, reports it shown and then dismissed.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final AdViewController adViewController = new AdViewController();
    private final String interstitialAdUnitId;
    private InterstitialAdListener interstitialAdListener;
    private String keywords;
    private boolean adReady;
    private boolean destroyed;

    /**
     * The activity is ignored here; MoPub's interstitial uses it to show the ad.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
        interstitialAdUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        interstitialAdListener = listener;
    }

    /**
     * The keywords are kept but never read, while MoPub sends them with the ad request.
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * No request is made: any non-empty ad unit loads, where MoPub asks its ad server and can fail
     * with NO_FILL.
     */
    public void load() {
        final boolean hasAdUnit = !TextUtils.isEmpty(interstitialAdUnitId);
        post(() -> {
            if (destroyed) {
                return;
            }
            if (hasAdUnit) {
                adReady = true;
                adViewController.takeServedResponse();
            }
            if (interstitialAdListener == null) {
                return;
            }
            if (hasAdUnit) {
                interstitialAdListener.onInterstitialLoaded(this);
            } else {
                interstitialAdListener.onInterstitialFailed(this,
                        MoPubErrorCode.MISSING_AD_UNIT_ID);
            }
        });
    }

    public boolean show() {
        if (!adReady) {
            return false;
        }
        adReady = false;
        post(() -> {
            if (!destroyed && interstitialAdListener != null) {
                interstitialAdListener.onInterstitialShown(this);
            }
        });
        post(() -> {
            if (!destroyed && interstitialAdListener != null) {
                interstitialAdListener.onInterstitialDismissed(this);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        adReady = false;
    }

    public AdViewController getAdViewController() {
        return adViewController;
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}

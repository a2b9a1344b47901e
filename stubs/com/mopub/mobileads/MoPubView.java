// Stand-in for the MoPub SDK's banner view: a load answers on the main looper, with a 320x50 or
// 728x90 ad where an ad unit is set and MISSING_AD_UNIT_ID where none is.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class MoPubView extends FrameLayout {

    public enum MoPubAdSize {
        HEIGHT_50(320, 50), HEIGHT_90(728, 90);

        final int width;
        final int height;

        MoPubAdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private final AdViewController adViewController = new AdViewController();
    private BannerAdListener bannerAdListener;
    private Map<String, Object> localExtras = new HashMap<>();
    private MoPubAdSize requestedAdSize;
    private String keywords;
    private String adUnitId;
    private boolean autorefreshEnabled = true;
    private boolean destroyed;
    private int adWidth;
    private int adHeight;

    public MoPubView(Context context) {
        super(context);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        bannerAdListener = listener;
    }

    public void setAdSize(MoPubAdSize adSize) {
        requestedAdSize = adSize;
    }

    public Map<String, Object> getLocalExtras() {
        return new HashMap<>(localExtras);
    }

    public void setLocalExtras(Map<String, Object> extras) {
        localExtras = new HashMap<>(extras);
    }

    /**
     * The keywords are kept but never read, while MoPub sends them with the ad request.
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * The flag is kept but never read, and nothing reloads here, while MoPub's banner refreshes on
     * a timer when it is on.
     */
    public void setAutorefreshEnabled(boolean enabled) {
        autorefreshEnabled = enabled;
    }

    /**
     * No request is made: any non-empty ad unit loads, where MoPub asks its ad server and can fail
     * with NO_FILL.
     */
    public void loadAd(MoPubAdSize adSize) {
        requestedAdSize = adSize;
        final boolean hasAdUnit = !TextUtils.isEmpty(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (hasAdUnit) {
                adWidth = adSize.width;
                adHeight = adSize.height;
                adViewController.takeServedResponse();
            }
            if (bannerAdListener == null) {
                return;
            }
            if (hasAdUnit) {
                bannerAdListener.onBannerLoaded(this);
            } else {
                bannerAdListener.onBannerFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
            }
        });
    }

    public AdViewController getAdViewController() {
        return adViewController;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public void destroy() {
        destroyed = true;
    }
}

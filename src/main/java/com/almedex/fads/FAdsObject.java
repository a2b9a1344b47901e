package com.almedex.fads;

import android.app.Activity;
import android.content.Context;

import com.almedex.NetworkUtils;

/**
 * Static entry point for client apps.
 * Passes calls to {@link FAdsModule}.
 */
public class FAdsObject {
    public static final String MOPUB_VERSION = "5.14.0";
    public static final String MODULE_VERSION = "1.9.5";
    private static FAdsObject instance;
    private FAdsModule fAdsModule = new FAdsModule();

    /**
     * Returns the module of the current holder, replacing the holder with a fresh one once its
     * module reports destroyed, so callers never get a destroyed module back.
     */
    protected static FAdsModule getFAdsInstance() {
        if (instance == null) {
            instance = new FAdsObject();
        } else {
            // A destroyed module is not reused; the whole holder is rebuilt, which also drops any
            // listener or settings stored on the old module.
            if (instance.fAdsModule.destroyed) {
                instance = new FAdsObject();
            }
        }
        return instance.fAdsModule;
    }

    private FAdsObject() {
    }

    /**
     * Subscribe to module events
     *
     * @param listener implementation of {@link FAdsListener}
     */
    static public void setListener(FAdsListener listener) {
        getFAdsInstance().setListener(listener);
    }

    /**
     * Enable/disable debug logging.
     *
     * @param logging true to enable
     */
    static public void setLog(boolean logging) {
        getFAdsInstance().setDebugMode(logging);
    }

    static public boolean isLog() {
        return getFAdsInstance().isDebugMode();
    }


    /**
     * Set the user's CCPA opt-out state.
     *
     * @param consentOptOut whether the user opted out
     */
    static public void setCCPAOptOut(boolean consentOptOut) {
        // The banner later uses the opt-out flag as the second letter of the "aps_privacy" string.
        getFAdsInstance().setCcpaOptOut(consentOptOut);
    }

    /**
     * Set whether CCPA restrictions apply to the user.
     *
     * @param consentAnswer the restriction state
     */
    static public void setCCPARestricted(boolean consentAnswer) {
        // When the restriction flag is false the banner sends "1--" no matter what the opt-out
        // flag holds.
        getFAdsInstance().setCcpaApplies(consentAnswer);
    }

    /**
     * Initialize the module with the given configuration.
     *
     * @param context    The Activity for initialization.
     * @param configURL  The URL for obtaining the configuration.
     * @param instanceID Instance identifier.
     */
    static public void initializeConfig(final Activity context, final String configURL, final String instanceID) {
        getFAdsInstance().init(context, configURL, instanceID);
    }

    /**
     * Show banner
     *
     * @param activity Activity to bind to lifecycle
     * @param tag      show on tagged screen
     * @param position banner position
     */
    static public void bannerShow(final Activity activity, final String tag, final String position) {
        // Banner work is posted to the module's main handler, so it runs later and the module is
        // fetched again on that thread rather than captured here.
        FAdsUtil.postToHandler(getFAdsInstance().getMainHandler(), new Runnable() {
            @Override
            public void run() {
                getFAdsInstance().showBanner(activity, tag, position);
            }
        });
    }

    /**
     * Hide banner if shown {@link #bannerShow(Activity, String, String)}
     */
    static public void bannerHide() {
        FAdsUtil.postToHandler(getFAdsInstance().getMainHandler(), new Runnable() {
            @Override
            public void run() {
                getFAdsInstance().hideBanner();
            }
        });
    }

    /**
     * @param activity specific activity to bind to lifecycle
     * @param value    value for setting
     *                 Enable or disable showing of banners on the given activity.
     */
    static public void fadsEnableBanner(final Activity activity, final boolean value) {
        FAdsUtil.postToHandler(getFAdsInstance().getMainHandler(), new Runnable() {
            @Override
            public void run() {
                getFAdsInstance().setBannerEnabled(activity, value);
            }
        });
    }

    /**
     * Enable or disable showing on the given activity
     *
     * @param activity activity to set value for.
     * @param value    true to enable showing of interstitial ads on the given activity
     */
    static public void fadsEnableInterstitial(final Activity activity, final boolean value) {
        FAdsUtil.postToHandler(getFAdsInstance().getMainHandler(), new Runnable() {
            @Override
            public void run() {
                getFAdsInstance().setInterstitialEnabled(activity, value);
            }
        });
    }

    /**
     * Enable or disable showing on the given activity
     *
     * @param activity activity to set value for.
     * @param value    true to enable showing of Rewarded ads on the given activity.
     */
    static public void fadsEnableRewarded(final Activity activity, final boolean value) {
        FAdsUtil.postToHandler(getFAdsInstance().getMainHandler(), new Runnable() {
            @Override
            public void run() {
                getFAdsInstance().setRewardedEnabled(activity, value);
            }
        });
    }

    /**
     * Unlike the show calls, the readiness check runs at once on the calling thread.
     */
    static public int interstitialReadyStatus() {
        return getFAdsInstance().canShowInterstitial();
    }

    /**
     * Show interstitial ad fullscreen
     */
    static public void interstitialShow(final String delay, final String placeTag) {
        FAdsUtil.postToHandler(getFAdsInstance().getMainHandler(), new Runnable() {
            @Override
            public void run() {
                getFAdsInstance().showInterstitial(delay, placeTag);
            }
        });
    }

    static public int rewardedReadyStatus() {
        return getFAdsInstance().canShowRewarded();
    }

    static public void rewardedShow(final String delay, final String placeTag) {
        FAdsUtil.postToHandler(getFAdsInstance().getMainHandler(), new Runnable() {
            @Override
            public void run() {
                getFAdsInstance().showRewarded(delay, placeTag);
            }
        });
    }

    static public boolean isNeedShowConsent() {
        return getFAdsInstance().needsConsentDialog();
    }

    /**
     * Show the Ogury consent dialog
     *
     * @param activity activity to attach dialog
     */
    static public void showOguryConsent(final Activity activity) {
        FAdsUtil.postToHandler(getFAdsInstance().getMainHandler(), new Runnable() {
            @Override
            public void run() {
                getFAdsInstance().askOguryConsent(activity);
            }
        });
    }

    static public void grantConsent(final Activity activity) {
        FAdsUtil.postToHandler(getFAdsInstance().getMainHandler(), new Runnable() {
            @Override
            public void run() {
                getFAdsInstance().handleConsentResult(activity);
            }
        });
    }

    static public Boolean isGDPRApplicable() {
        return getFAdsInstance().getGdprApplies();
    }

    static public boolean isInit() {
        return getFAdsInstance().isSdkInitialized();
    }

    static public boolean isTabletScreen(Context context) {
        // 728 is compared in dp against the smallest screen side, so it holds in both
        // orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 728;
    }

    static public void setTablet(boolean isTablet) {
        getFAdsInstance().setTablet(isTablet);
    }

    /**
     * @param context
     * @return connection type name, or "unknown" on error
     */
    static public String getConnectionName(Context context) {
        try {
            // Any exception from the lookup turns into "unknown", so callers always get a string.
            return NetworkUtils.getConnectionType(context, false);
        } catch (Exception e) {
            return "unknown";
        }
    }

    static public boolean shouldLogEvent(String eventName, String service) {
        // Before initialization every event is allowed, since the mask rules may not be loaded
        // yet.
        if (isInit()) {
            return ServiceMaskFilter.isAllowed(eventName, service);
        } else {
            FAdsUtil.log("Initialize FAds first");
            return true;
        }
    }

    /**
     * @param activity Activity whose display density is used
     * @param iDp      value in dp to convert
     * @return value in pixels of same density
     */
    static public int dpToPx(Activity activity, int iDp) {
        return FAdsUtil.dpToPx(activity, iDp);
    }

    /**
     * @return max width and height of banner ads
     */
    static public AdSize getBannerMaxSize() {
        return getFAdsInstance().getBannerSize();
    }

    static public String getLogStackTrace() {
        return getFAdsInstance().getStateLog();
    }

    static public boolean clearCache(Context context) {
        // Only the stored config file is cleared; the live module keeps its state.
        return FAdsUtil.clearConfigFile(context);
    }

    static public void preInitializationNetworks(final boolean defer) {
        FAdsUtil.postToHandler(getFAdsInstance().getMainHandler(), new Runnable() {
            @Override
            public void run() {
                getFAdsInstance().setDeferInit(defer);
            }
        });
    }
}

/*
 * Sets up mediated ads on Android around the MoPub SDK. init loads a config string or the cached
 * one, then initSdks builds MoPub's configuration, sets privacy options for several networks and
 * starts MoPub. When MoPub reports back, onMoPubInitialized reads consent data, tells the
 * listener, installs timing and lifecycle hooks, and then either starts the third-party SDKs or
 * waits until handleConsentResult arrives. Starting the third-party SDKs creates the banner,
 * interstitial and rewarded holders for the formats that are enabled or requested. The config, the
 * consent flags and the three holders are shared by all methods, and the holders' activity also
 * serves as the module's current activity.
 */
package com.almedex.fads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AdSettings;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.hyprmx.android.sdk.core.HyprMX;
import com.hyprmx.android.sdk.utility.HyprMXLog;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.ConsentData;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.GooglePlayServicesAdapterConfiguration;
import com.mopub.network.ImpressionListener;
import com.mopub.network.ImpressionsEmitter;
import com.my.target.common.MyTargetPrivacy;
import com.ogury.cm.OguryChoiceManager;
import com.ogury.cm.OguryConsentListener;
import com.ogury.core.OguryError;
import com.ogury.sdk.Ogury;
import com.ogury.sdk.OguryConfiguration;
import com.unity3d.ads.UnityAds;
import com.verizon.ads.VASAds;
import com.yandex.mobile.ads.MobileAds;
import com.almedex.AdFormat;
import com.almedex.NetworkUtils;
import com.almedex.WaterfallTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Base module class. This class controlls all initializations and module lifecycle.
 */
class FAdsModule {

    /**
     * Never changed in the code shown. While it is true, initThirdPartySdks does its work and
     * onResume turns auto-reload back on. initInterstitial and initRewarded copy it into each
     * holder's auto-reload setting.
     */
    private boolean moduleEnabled = true;
    /**
     * Set in onMoPubInitialized from the stored grant pref or from a MoPub EXPLICIT_YES, and set
     * to true by applyGrantedConsent. needsConsentDialog uses it to accept a DNT status as
     * resolved.
     */
    private boolean consentGranted = false;
    /**
     * Set by handleConsentResult when consent arrives before MoPub is initialized.
     * onMoPubInitialized applies that grant and clears the flag.
     */
    private boolean consentPending = false;
    /**
     * Stays empty until MoPub's ConsentData supplies a link. It is then passed, together with
     * privacyPolicyLink, to listener.FAdsMoPubInitialized.
     */
    private String vendorListLink = "";
    private String privacyPolicyLink = "";
    /**
     * Each holder gets this listener when it is created. Holders created later pick up whatever
     * value is stored at that time.
     */
    private FAdsListener listener;
    /**
     * Null until onMoPubInitialized fetches it. Every consent helper falls back to a default while
     * it is null.
     */
    private PersonalInfoManager personalInfoManager;
    /**
     * FrameLayout laid over the activity content at full size by addBannerView. The banner holder
     * draws its ads into it.
     */
    private FrameLayout bannerLayout;
    /**
     * getActivity uses these three holders, in the order banner, interstitial, rewarded, as its
     * only source of an activity.
     */
    private DualBannerHolder bannerAd;
    private AmazonInterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    private ImpressionListener impressionListener;
    /**
     * Null means tablet mode is not known yet. init fills it from screen detection unless
     * setTablet ran first, and initBannerSize does nothing while it is null.
     */
    private Boolean isTablet;
    private Handler mainHandler;
    /**
     * Non-null only while registered. registerLifecycleCallbacks checks it so it never registers
     * twice, and destroy clears it.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private WaterfallTracker.WaterfallListener timingListener;
    private AdConfig config = new AdConfig();
    /**
     * Controls banner auto-refresh and whether onMoPubInitialized and applyConsentToNetworks
     * initialize the banner.
     */
    protected boolean bannerEnabled = false;
    /**
     * Set by showBanner and cleared by hideBanner. While it is set, initThirdPartySdks replays
     * showBanner with bannerContentId and bannerSubId.
     */
    protected boolean bannerRequested = false;
    protected boolean interstitialEnabled = false;
    protected boolean rewardedEnabled = false;
    protected boolean destroyed;
    /**
     * Becomes true once initThirdPartySdks has configured the networks. handleConsentResult reads
     * it to avoid a second startup, and onMoPubInitialized reads it for the app_user_crash check.
     */
    protected boolean initialized;
    /**
     * When set, the additional networks are initialized first and MoPub is
     * initialized from their onFinished callback.
     */
    protected boolean deferInit = false;

    /**
     * Kept from the last showBanner call so the replay in initThirdPartySdks uses the same
     * placement.
     */
    protected String bannerContentId;

    /**
     * Kept from the last showBanner call and passed back as the banner tag on replay.
     */
    protected String bannerSubId;

    /**
     * Initialization of listeners. Required before init.
     * @param listener
     */
    protected void setListener(FAdsListener listener) {
        // Stored before the holders are updated, so holders created afterwards in initBanner,
        // initInterstitial or initRewarded receive it. Only banner and interstitial holders that
        // already exist are updated below.
        this.listener = listener;
        if (interstitialAd != null) {
            interstitialAd.setListener(listener);
        }
        if (bannerAd != null) {
            bannerAd.setListener(listener);
        }
    }

    /**
     * Set the ccpa opt-out.
     * @param ccpaOptOut
     */
    protected void setCcpaOptOut(boolean ccpaOptOut) {
        // initSdks reads this flag when it sets the Google rdp flag and Facebook's data options,
        // so those two settings use its value at the time init runs. initThirdPartySdks and
        // applyConsentToNetworks read it later for the US privacy string, and it makes
        // initThirdPartySdks call declineConsent.
        config.ccpaOptOut = ccpaOptOut;
    }

    /**
     * Set whether ccpa applies. Once applied, the flag is stored and stays on.
     * @param ccpaApplies
     */
    protected void setCcpaApplies(boolean ccpaApplies) {
        boolean prefApply = false;
        Activity activity = getActivity();
        if (activity != null) {
            // The pref is read before it is written, so prefApply reflects only earlier calls. A
            // first call with true stores the flag and relies on the argument alone.
            prefApply = FAdsUtil.getBooleanPref(activity, "ccpa_apply");
            if (ccpaApplies) {
                FAdsUtil.putBooleanPref(activity, "ccpa_apply", true);
            }
        }
        // Once a true value has been stored under "ccpa_apply", later calls with false still leave
        // ccpaApplies true. With no activity available yet, nothing is stored and only the
        // argument counts.
        config.ccpaApplies = ccpaApplies || prefApply;
    }

    /**
     * Set debug mode.
     * Can be set only if true.
     * @param debugMode
     */
    protected void setDebugMode(boolean debugMode) {
        // Combined with OR against the current value, so a call with true followed by one with
        // false leaves debugMode true. Every call pushes the level to the SDKs again.
        config.debugMode = debugMode || config.debugMode;
        applyLogLevel();
    }

    private void applyLogLevel() {
        // The IronSource and Inneractive levels are numeric and passed unchanged. AppLovin is
        // changed only when an ad holder supplies an activity. Both catch blocks only log, so an
        // absent SDK library cannot break setDebugMode or initSdks.
        try {
            if (config.debugMode) {
                MoPubLog.setLogLevel(MoPubLog.LogLevel.DEBUG);
                UnityAds.setDebugMode(true);
                IronSourceLoggerManager.getLogger().setDebugLevel(0);
                HyprMXLog.enableDebugLogs(true);
                InneractiveAdManager.setLogLevel(0);
                if (getActivity() != null) {
                    AppLovinSdk.getInstance(getActivity()).getSettings().setVerboseLogging(true);
                }
            } else {
                MoPubLog.setLogLevel(MoPubLog.LogLevel.NONE);
                UnityAds.setDebugMode(false);
                IronSourceLoggerManager.getLogger().setDebugLevel(4);
                HyprMXLog.enableDebugLogs(false);
                InneractiveAdManager.setLogLevel(7);
                if (getActivity() != null) {
                    AppLovinSdk.getInstance(getActivity()).getSettings().setVerboseLogging(false);
                }
            }
        } catch (NoClassDefFoundError er) {
            FAdsUtil.debugLog("setLogInternal: NoClassDefFoundError onError: " + er.getLocalizedMessage());
        } catch (Throwable t) {
            FAdsUtil.debugLog("setLogInternal: onError: " + t.getLocalizedMessage());
        }
    }

    private void initSdks(final Activity activity) {
        // Called on the main handler from init. initThirdPartySdks also calls it when MoPub is not
        // initialized yet, which restarts the whole chain through onMoPubInitialized.
        FAdsUtil.debugLog("FAds Module version: " + FAdsObject.MODULE_VERSION);
        FAdsUtil.debugLog("MoPub version: " + FAdsObject.MOPUB_VERSION);
        FAdsUtil.debugLog("Try to initialize with adUnits:\nbanner: " + config.adUnitBanner
            + "\ninterstitial: " + config.adUnitInterstitial
            + "\nrewarded: " + config.adUnitRewarded
        );

        // MoPub needs one ad unit to initialize, taken in the order banner, interstitial,
        // rewarded. For example, an empty banner unit and a set interstitial unit select the
        // interstitial unit. If all three are empty, the empty string reaches the builder and the
        // state log records all_empty_adunit.
        String adUnit = "";
        if (!config.adUnitBanner.isEmpty()) {
            adUnit = config.adUnitBanner;
            FAdsUtil.debugLog("adUnit for banner was selected as init adUnit");
        } else if (!config.adUnitInterstitial.isEmpty()) {
            adUnit = config.adUnitInterstitial;
            FAdsUtil.debugLog("adUnit for interstitial was selected as init adUnit");
        } else if (!config.adUnitRewarded.isEmpty()) {
            adUnit = config.adUnitRewarded;
            FAdsUtil.debugLog("adUnit for rewarded was selected as init adUnit");
        } else {
            FAdsUtil.debugLog("All adUnits are empty!!! ");
            StateLog.logState(SdkState.INITIALIZATION_MOPUB, "all_empty_adunit");
        }
        // The log level follows isDebugMode when the builder is created. Legitimate interest is
        // always allowed on this builder.
        SdkConfiguration.Builder configBuilder = new SdkConfiguration
            .Builder(adUnit)
            .withLogLevel(isDebugMode() ? MoPubLog.LogLevel.DEBUG : MoPubLog.LogLevel.NONE)
            .withLegitimateInterestAllowed(true);

        try {
            // Added only when an Inneractive app id is configured. The id is passed under the key
            // appID, and the same class name is used for both the additional-network call and the
            // mediated configuration.
            if (!config.inneractiveAppId.isEmpty()) {
                Map<String, String> pubNetIntegrationParams = new HashMap<>();
                pubNetIntegrationParams.put("appID", config.inneractiveAppId);
                configBuilder.withAdditionalNetwork(com.fyber.a.a.a_2.class.getName())
                    .withMediatedNetworkConfiguration(com.fyber.a.a.a_2.class.getName(), pubNetIntegrationParams);
            }
        } catch (NoClassDefFoundError er) {
            FAdsUtil.debugLog("Ogury: Inneractive NoClassDefFoundError onError: " + er.getLocalizedMessage());
        } catch (Throwable t) {
            FAdsUtil.debugLog("Ogury: Inneractive onError: " + t.getLocalizedMessage());
        }

        // CCPA opt-out passes rdp=1 to the Google adapter and stores gad_rdp. Otherwise the pref
        // is removed, so an opt-out from an earlier launch is not left behind.
        if (config.ccpaOptOut) {
            HashMap<String, String> gpsParams = new HashMap<>();
            gpsParams.put("rdp", "1");
            configBuilder.withMediatedNetworkConfiguration(GooglePlayServicesAdapterConfiguration.class.getName(), gpsParams);
            FAdsUtil.putIntPref(activity, "gad_rdp", 1);
        } else {
            FAdsUtil.removePref(activity, "gad_rdp");
        }

        try {
            if (config.ccpaOptOut) {
                // Facebook gets the LDU option with the numeric arguments as written, and the
                // empty array clears the data processing options. Both branches depend on
                // ccpaOptOut at init time.
                AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 1, 1000);
            } else {
                AdSettings.setDataProcessingOptions(new String[]{});
            }
        } catch (NoClassDefFoundError er) {
            FAdsUtil.debugLog("Facebook NoClassDefFoundError onError: " + er.getLocalizedMessage());
        } catch (Exception e) {
            FAdsUtil.debugLog("AdSettings setDataProcessingOptions error " + e.getLocalizedMessage());
        }
        try {
            // AppLovin is started on its own, before MoPub and independent of the deferInit path.
            AppLovinSdk.initializeSdk(activity);
        } catch (NoClassDefFoundError er) {
            FAdsUtil.debugLog("Applovin NoClassDefFoundError onError: " + er.getLocalizedMessage());
        } catch (Exception e) {
            FAdsUtil.debugLog("AppLovinSdk initializeSdk error " + e.getLocalizedMessage());
        }

        try {
            // Receives the builder, so it runs before initMoPub calls build().
            NetworkInitializer.initializeSmaato(configBuilder);
        } catch (final NoClassDefFoundError er) {
            FAdsUtil.debugLog("SmaatoConfiguration NoClassDefFoundError onError: " + er.getLocalizedMessage());
        } catch (Exception e) {
            FAdsUtil.debugLog("SmaatoConfiguration initializeSdk error " + e.getLocalizedMessage());
        }

        try {
            // Runs again because applyRemoteConfig in init may have changed config.debugMode since
            // setDebugMode last pushed the levels.
            applyLogLevel();
        } catch (Exception e) {
            FAdsUtil.debugLog("setLogInternal error " + e.getLocalizedMessage());
        }

        if (deferInit) {
            // NetworkInitializer receives the per-network params and initDelayMs. Its onFinished
            // starts MoPub whether or not hasError is set, so a failing network still lets MoPub
            // start.
            NetworkInitializer.initializeNetworks(activity, config.networkParams, config.initDelayMs, new OnInitFinishedListener() {
                @Override
                public void onFinished(boolean hasError) {
                    initMoPub(activity, configBuilder);
                }
            });
        }
        else {
            initMoPub(activity, configBuilder);
        }
    }

    private void initMoPub(final Activity activity,  SdkConfiguration.Builder configBuilder) {
        try {
            // The listener created here forwards MoPub's completion to onMoPubInitialized on the
            // main handler.
            MoPub.initializeSdk(activity, configBuilder.build(), createInitListener(activity));
        } catch (Exception e) {
            // If MoPub throws while starting, the listener gets an event named mopub_error_
            // followed by the message. onMoPubInitialized still runs right away, so the startup
            // flow goes on even though MoPub failed.
            if (listener != null) {
                listener.FAdsEvent("mopub_error_" + e.getMessage(), null, null);
            }
            onMoPubInitialized(activity);
            StateLog.logState(SdkState.INITIALIZATION_MOPUB, "mp_er_" + e.getMessage());
        }
    }

    private SdkInitializationListener createInitListener(final Activity activity) {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                // MoPub's completion callback is posted to the main handler, so onMoPubInitialized
                // and the banner view work it starts run on the UI thread.
                FAdsUtil.postToHandler(
                    getMainHandler(),
                    new Runnable() {
                        @Override
                        public void run() {
                            onMoPubInitialized(activity);
                        }
                    });
            }
        };
    }

    private void onMoPubInitialized(final Activity activity) {
        // Null when MoPub did not come up. The two links then stay empty and the later consent
        // checks use their fallbacks.
        personalInfoManager = MoPub.getPersonalInformationManager();
        if (personalInfoManager != null) {
            ConsentData consentData = personalInfoManager.getConsentData();
            if (consentData != null) {
                vendorListLink = consentData.getCurrentVendorListLink();
                privacyPolicyLink = consentData.getCurrentPrivacyPolicyLink();
            }
        }
        // Applies a consent result that arrived before MoPub was ready; the consent check below
        // then starts the third-party SDKs once.
        if (consentPending) {
            applyGrantedConsent(activity);
        }
        // The banner may be initialized before the listener is checked. initBanner refuses it
        // unless consent is already resolved.
        initBannerIfEnabled(activity);

        if (listener == null) {
            FAdsUtil.debugLog("FAds initilization error: listener is null. Use setListener before initialization");
            StateLog.logState(SdkState.INITIALIZATION_MOPUB, "mp_er_listener");
            return;
        }
        // The listener returns an activity. Only whether it is null matters here; the returned
        // value is not used further.
        Activity parentActivity = listener.FAdsMoPubInitialized(privacyPolicyLink, vendorListLink);

        if (parentActivity == null) {
            FAdsUtil.debugLog("FAds initilization error: parentActivity is null");
            if (listener != null) {
                listener.FAdsEvent("fads_error_activity_null", null, null);
            }
            StateLog.logState(SdkState.INITIALIZATION_MOPUB, "mp_er_activty");
            return;
        }
        StateLog.logState(SdkState.INITIALIZATION_MOPUB, "1");
        FAdsUtil.debugLog("FAds initilized");
        FAdsUtil.debugLog("Vendors link: " + vendorListLink);
        FAdsUtil.debugLog("Privacy link: " + privacyPolicyLink);
        FAdsUtil.debugLog("GDPR applicable: " + getGdprApplies());
        FAdsUtil.debugLog("Consent status: " + getConsentStatusName());
        FAdsUtil.debugLog("Should show consent dialog: " + shouldShowConsentDialog());

        // The stored grant is read first. An explicit MoPub yes also counts but is not written
        // back to the pref.
        consentGranted = FAdsUtil.getBooleanPref(activity, FAdsUtil.grantConsentKey);
        if (!consentGranted && personalInfoManager != null
            && personalInfoManager.getPersonalInfoConsentStatus() == ConsentStatus.EXPLICIT_YES) {
            consentGranted = true;
        }

        FAdsUtil.debugLog("Need show consent dialog: " + needsConsentDialog());
        FAdsUtil.debugLog("Is consent granted: " + consentGranted);

        /**
         * This is needed for timing tracking analytics.
         */
        timingListener = new WaterfallTracker.WaterfallListener() {
            @Override
            public void onWaterfallResult(AdFormat adFormat, String point, HashMap<String, String> timings, float timeInSeconds) {
                // Each format has a request threshold and a waterfall threshold. A point is sent
                // to the listener when its name contains request or waterfall, the threshold is
                // above zero and the time exceeds it. With requestBannerThreshold 2.5, a banner
                // request point taking 3.1 seconds sends one FAdsEvent, and a threshold of 0 turns
                // reporting off. A name containing both words is checked against both thresholds
                // and can be reported twice.
                switch (adFormat) {
                    case BANNER: {
                        if (point.contains("request") && config.requestBannerThreshold > 0 && timeInSeconds > config.requestBannerThreshold && listener != null) {
                            listener.FAdsEvent(point, timings, null);
                            FAdsUtil.logWithParams("request banner timings:\n" + point, timings);
                        }
                        if (point.contains("waterfall") && config.waterfallBannerThreshold > 0 && timeInSeconds > config.waterfallBannerThreshold && listener != null) {
                            listener.FAdsEvent(point, timings, null);
                            FAdsUtil.logWithParams("waterfall banner timings:\n" + point, timings);
                        }
                    }
                    break;
                    case INTERSTITIAL: {
                        if (point.contains("request") && config.requestInterstitialThreshold > 0 && timeInSeconds > config.requestInterstitialThreshold && listener != null) {
                            listener.FAdsEvent(point, timings, null);
                            FAdsUtil.logWithParams("request interstitial timings:\n" + point, timings);
                        }
                        if (point.contains("waterfall") && config.waterfallInterstitialThreshold > 0 && timeInSeconds > config.waterfallInterstitialThreshold && listener != null) {
                            listener.FAdsEvent(point, timings, null);
                            FAdsUtil.logWithParams("waterfall interstitial timings:\n" + point, timings);
                        }
                    }
                    break;
                    case REWARDED_VIDEO: {
                        if (point.contains("request") && config.requestRewardedThreshold > 0 && timeInSeconds > config.requestRewardedThreshold && listener != null) {
                            listener.FAdsEvent(point, timings, null);
                            FAdsUtil.logWithParams("request rewarded timings:\n" + point, timings);
                        }
                        if (point.contains("waterfall") && config.waterfallRewardedThreshold > 0 && timeInSeconds > config.waterfallRewardedThreshold && listener != null) {
                            listener.FAdsEvent(point, timings, null);
                            FAdsUtil.logWithParams("waterfall rewarded timings:\n" + point, timings);
                        }
                    }
                    break;
                }
            }

            @Override
            public void onWaterfallMessage(AdFormat adFormat, String point) {
                // Messages are only written to the debug log and never reach the listener.
                FAdsUtil.debugLog("waterfalls " + adFormat.toString() + ": " + point);
            }
        };
        // Installed on WaterfallTracker each time this method runs, with the current listener and
        // config read when a result arrives.
        WaterfallTracker.setListener(timingListener);

        // An unknown GDPR state counts as applying: null or true gives 1, and only an explicit
        // false gives 0. For example, without a PersonalInfoManager getGdprApplies is null, so
        // gdpr is 1.
        int gdpr = getGdprApplies() == null || getGdprApplies() ? 1 : 0;
        // Registration happens once per module. Callbacks already present from an earlier run are
        // kept.
        registerLifecycleCallbacks(activity);

        // When FAdsUtil.isFirstInit reports false and this instance has not yet finished starting
        // the third-party SDKs, the listener gets app_user_crash. destroy resets that flag through
        // FAdsUtil.resetInitFlag.
        if (!FAdsUtil.isFirstInit(activity) && !initialized && this.listener != null) {
            FAdsUtil.debugLog("App wasn't closed correctly...");
            this.listener.FAdsEvent("app_user_crash", null, null);
        }
        // Written under the IAB GDPR subject key as the string "1" or "0", taken from gdpr above.
        FAdsUtil.putStringPref(activity, "IABConsent_SubjectToGDPR", gdpr == 0 ? "0" : "1");
        // If a dialog is still needed, nothing else starts. handleConsentResult later continues
        // through initThirdPartySdks.
        if (isConsentResolved()) {
            initThirdPartySdks(activity);
        } else {
            FAdsUtil.debugLog("waiting for granting consent...");
            StateLog.logState(SdkState.WAITING_CONSENT, "waiting");
        }
    }

    private boolean isConsentResolved() {
        // Before MoPub is initialized this always returns false, because needsConsentDialog then
        // returns true. So every format init refuses until MoPub is up.
        return !needsConsentDialog();
    }

    private void initThirdPartySdks(final Activity activity) {
        // The branches are checked in order: a disabled module stops here, and MoPub not yet
        // initialized sends control back through initSdks. A null activity stops before any
        // network is touched; otherwise the networks are configured and the formats started.
        if (!moduleEnabled) {
            FAdsUtil.debugLog("FAds disabled");
            StateLog.logState(SdkState.INITIALIZATION_THIRDPARTY, "fads_disabled");
        } else if (!MoPub.isSdkInitialized()) {
            initSdks(activity);
        } else if (activity == null) {
            FAdsUtil.debugLog("FAds inititlaization error: activity is null"
            );
            StateLog.logState(SdkState.INITIALIZATION_THIRDPARTY, "activity_null");
        } else {
            // CCPA is sticky: once "ccpa_apply" has been stored by setCcpaApplies, it stays on
            // here even if the config flag was set false later.
            config.ccpaApplies = config.ccpaApplies
                || FAdsUtil.getBooleanPref(activity, "ccpa_apply");
            // Ogury starts only when an asset key is configured. Its ccpaApplies result is only
            // logged.
            if (!config.oguryAssetKey.isEmpty()) {
                try {
                    OguryConfiguration oguryConfiguration = new OguryConfiguration.Builder(activity, config.oguryAssetKey).build();
                    Ogury.start(oguryConfiguration);
                    if (OguryChoiceManager.ccpaApplies()) {
                        FAdsUtil.debugLog("ogury consent granted ");
                    } else {
                        FAdsUtil.debugLog("ogury consent didnt grant ");
                    }
                } catch (NoClassDefFoundError er) {
                    FAdsUtil.debugLog("FAds inititlaization NoClassDefFoundError Ogury: " + er.getLocalizedMessage());
                } catch (Throwable th) {
                    FAdsUtil.debugLog("FAds inititlaization Ogury error: " + th.getLocalizedMessage());
                }
            }
            if (!config.amazonAppId.isEmpty()) {
                try {
                    // Amazon is set up only when an app id is configured. getInstance receives the
                    // id and activity before the logging, testing, geolocation and MRAID settings
                    // are applied.
                    AdRegistration.getInstance(config.amazonAppId, activity);
                    AdRegistration.enableLogging(isDebugMode());
                    AdRegistration.enableTesting(config.amazonTesting);
                    AdRegistration.useGeoLocation(true);
                    AdRegistration.setMRAIDPolicy(MRAIDPolicy.MOPUB);
                } catch (NoClassDefFoundError er) {
                    FAdsUtil.debugLog("FAds inititlaization NoClassDefFoundError AMAZON: " + er.getLocalizedMessage());
                } catch (Exception e) {
                    FAdsUtil.debugLog("FAds inititlaization AMAZON error: " + e.getLocalizedMessage());
                }
            }

            try {
                if (!config.inneractiveAppId.isEmpty()) {
                    // Uses the same Inneractive app id that initSdks passed to MoPub.
                    InneractiveAdManager.initialize(activity, config.inneractiveAppId);
                }
            } catch (NoClassDefFoundError er) {
                FAdsUtil.debugLog("FAds InneractiveAdManager NoClassDefFoundError : " + er.getLocalizedMessage());
            } catch (Exception e) {
                FAdsUtil.debugLog("FAds InneractiveAdManager Error : " + e.getLocalizedMessage());
            }
            try {
                // The privacy strings and consent hints below are sent only while GDPR applies or
                // is unknown. With an explicit false this whole block is skipped, including the US
                // privacy pref.
                if (getGdprApplies() == null || getGdprApplies()) {
                    // The default privacy string "1---" is used when neither flag is set; with
                    // either flag set it becomes "1Y" plus Y or N for ccpaOptOut plus "N", e.g.
                    // ccpaApplies only gives "1YNN" and ccpaOptOut gives "1YYN".
                    String iab = "1---";
                    if (config.ccpaApplies || config.ccpaOptOut) {
                        iab = "1Y" + (config.ccpaOptOut ? "Y" : "N") + "N";
                    }
                    // Stored under the IAB US privacy key. applyConsentToNetworks builds the same
                    // string again for Verizon.
                    FAdsUtil.putStringPref(activity, "IABUSPrivacy_String", iab);
                    try {
                        InneractiveAdManager.setGdprConsentString("1");
                    } catch (NoClassDefFoundError er) {
                        FAdsUtil.debugLog("InneractiveAdManager init NoClassDefFoundError error: " + er.getLocalizedMessage());
                    } catch (Throwable t) {
                        FAdsUtil.debugLog("InneractiveAdManager init error: " + t.getLocalizedMessage());
                    }

                    try {
                        AdRegistration.setCMPFlavor(AdRegistration.CMPFlavor.MOPUB_CMP);
                    } catch (NoClassDefFoundError er) {
                        FAdsUtil.debugLog("Amazon setCMPFlavor NoClassDefFoundError error: " + er.getLocalizedMessage());
                    }

                    Map<String, Object> verizonEdgeFlags = new HashMap<>();

                    try {
                        Map<String, Object> verizonCcpa = new HashMap<>();

                        // The US privacy string is placed in a nested ccpa map, which is passed on
                        // as the edge flags.
                        verizonCcpa.put("us_privacy", iab);

                        verizonEdgeFlags.put("ccpa", verizonCcpa);

                        VASAds.a(verizonEdgeFlags);
                    } catch (Exception e) {
                    }

                    try {
                        // Yandex consent follows MoPub's canCollectPersonalInformation answer. It
                        // is skipped when MoPub has no PersonalInfoManager.
                        if (personalInfoManager != null) {
                            final boolean canCollectPersonalInfo = personalInfoManager.canCollectPersonalInformation();
                            MobileAds.setUserConsent(canCollectPersonalInfo);
                        }
                    } catch (NoClassDefFoundError er) {
                        FAdsUtil.debugLog("Yandex init NoClassDefFoundError error: " + er.getLocalizedMessage());
                    } catch (Throwable t) {
                        FAdsUtil.debugLog("Yandex init error: " + t.getLocalizedMessage());
                    }
                }
            } catch (Exception e) {
            }

            StateLog.logState(SdkState.INITIALIZATION_THIRDPARTY, "1");
            // Set before the formats start, so a later handleConsentResult does not run this
            // method again.
            initialized = true;
            // The ccpaOptOut flag triggers declineConsent here, so networks are told consent is
            // declined right after initialization when it is set.
            if (config.ccpaOptOut) {
                declineConsent();
            }

            if (activity != null) {
                // A showBanner call made before startup is replayed with its stored contentId and
                // subId. Interstitial and rewarded start only when enabled, and rewarded also
                // begins loading.
                if (bannerRequested) {
                    showBanner(activity, bannerContentId, bannerSubId);
                }
                if (interstitialEnabled) {
                    initInterstitial(activity);
                }
                if (rewardedEnabled) {
                    initRewarded(activity);
                    loadRewarded();
                }
            }
        }
    }

    private Activity getActivity() {
        // The module keeps no activity of its own and borrows the first non-null one from the
        // banner, interstitial and rewarded holders in that order. Before any holder exists it
        // returns null, so setCcpaApplies writes nothing, declineConsent returns early, and the
        // lifecycle filters below match no activity.
        if (bannerAd != null && bannerAd.getActivity() != null) {
            return bannerAd.getActivity();
        } else if (interstitialAd != null && interstitialAd.getActivity() != null) {
            return interstitialAd.getActivity();
        } else if (rewardedAd != null && rewardedAd.getActivity() != null) {
            return rewardedAd.getActivity();
        }
        return null;
    }

    private void registerLifecycleCallbacks(final Activity activity) {
        // With a null activity there is no Application to register with, so this returns without
        // doing anything. A later call with an activity can still register.
        if (activity == null) {
            return;
        }
        if (lifecycleCallbacks != null) {
            return;
        }
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            // Starts at 1 to count the activity that called init, which was created before
            // registration. Each later create adds one and each destroy subtracts one. For
            // example: init in A (1), open B (2), destroy B (1), destroy A (0), and at 0 destroy
            // is called.
            int activityCount = 1;

            @Override
            public void onActivityCreated(Activity srcActivity, Bundle bundle) {
                activityCount++;
                FAdsUtil.debugLog("activity created: " + srcActivity.getClass().getName());
                // Only an activity that owns an ad holder gets a connectivity receiver. Other
                // activities are only logged.
                if (srcActivity.equals(getActivity())) {
                    ConnectivityReceiver.register(srcActivity);
                }
            }

            @Override
            public void onActivityStarted(Activity srcActivity) {
                FAdsUtil.debugLog("activity started: " + srcActivity.getClass().getName());
            }

            @Override
            public void onActivityResumed(Activity srcActivity) {
                FAdsUtil.debugLog("activity resumed: " + srcActivity.getClass().getName());
                // Resume, pause and stop are forwarded only for the activity that getActivity
                // returns.
                if (srcActivity.equals(getActivity())) {
                    FAdsModule.this.onResume(srcActivity);
                }
            }

            @Override
            public void onActivityPaused(Activity srcActivity) {
                FAdsUtil.debugLog("activity paused: " + srcActivity.getClass().getName());
                if (srcActivity.equals(getActivity())) {
                    FAdsModule.this.onPause();
                }
            }

            @Override
            public void onActivityStopped(Activity srcActivity) {
                FAdsUtil.debugLog("activity stopped: " + srcActivity.getClass().getName());
                if (srcActivity.equals(getActivity())) {
                    FAdsModule.this.onStop();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity srcActivity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity srcActivity) {
                activityCount--;
                FAdsUtil.debugLog("activity destroyed: " + srcActivity.getClass().getName());
                FAdsUtil.debugLog("activity count: " + activityCount);
                // At zero the receiver for the last activity is removed. destroy then unregisters
                // these callbacks, so a later init registers a new set with the count reset to 1.
                if (activityCount <= 0) {
                    ConnectivityReceiver.unregister(srcActivity);
                    FAdsModule.this.destroy(srcActivity);
                }
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // The activity that starts the module was created before the callbacks, so its connection
        // changes are followed from here.
        ConnectivityReceiver.register(activity);
    }

    /**
     * Main init method. Applies the config and starts SDK initialization.
     *
     * @param activity      Activity for modules initialization.
     * @param defaultConfig config to apply; when empty, the cached config is used
     * @param configUrl     second config argument, stored together with the config
     */
    protected void init(final Activity activity, String defaultConfig, String configUrl) {
        // isRestored marks a config read from the cache file instead of the argument. It decides
        // whether the cache is cleared and rewritten and whether the state log says cache or
        // remote.
        boolean isRestored = false;
        if (defaultConfig == null || defaultConfig.isEmpty()) {
            defaultConfig = FAdsUtil.readConfigFile(activity);
            isRestored = true;
        }
        // Screen detection runs only while isTablet is null, so an earlier setTablet call takes
        // precedence.
        if (isTablet == null) {
            setTablet(FAdsObject.isTabletScreen(activity));
        }
        // A fresh config clears the cache before it is parsed and is written back only if it turns
        // out valid. A corrupted fresh config therefore leaves the cache cleared.
        if (!isRestored) {
            FAdsUtil.clearConfigFile(activity);
        }
        FAdsUtil.getScreenDensity(activity);
        // Fills the existing config object in place. initBannerSize then sets bannerSize from
        // tablet mode.
        FAdsUtil.applyRemoteConfig(config, defaultConfig, configUrl);
        initBannerSize(activity);
        if (config == null) {
            FAdsUtil.log("Default config file not found");
            StateLog.logState(SdkState.INITIALIZATION_CONFIG, "defconf_not_found");
        } else if (!config.isValid()) {
            FAdsUtil.log("Default config file corrupted");
            StateLog.logState(SdkState.INITIALIZATION_CONFIG, "defconf_corrupted");
        } else {
            if (!isRestored) {
                FAdsUtil.writeConfigFile(activity, defaultConfig, configUrl);
            }
            StateLog.logState(SdkState.INITIALIZATION_CONFIG, isRestored ? "cache" : "remote");
            // initSdks is posted to the main handler, so init returns before any SDK starts.
            FAdsUtil.postToHandler(getMainHandler(),
                new Runnable() {
                    @Override
                    public void run() {
                        initSdks(activity);
                    }
                }
            );
        }
    }

    private void initBannerSize(Activity activity) {
        // While tablet mode is unknown, bannerSize keeps its old value, which is null on a fresh
        // AdConfig. showBanner reads its width and height.
        if (isTablet == null) {
            return;
        }

        if (isTablet) {
            config.bannerSize = new AdSize(activity, 728, 90);
        } else {
            config.bannerSize = new AdSize(activity, 320, 50);
        }
    }

    private void initBanner(final Activity activity) {
        // Three conditions are checked in order: MoPub up, a banner ad unit present, consent
        // resolved. Each failure only writes its reason to the state log.
        if (!MoPub.isSdkInitialized()) {
            FAdsUtil.debugLog("banner can't be init. module didn't init");
            StateLog.logState(SdkState.INITIALIZATION_BANNER, "fads_not_init");
        } else if (config.adUnitBanner.isEmpty()) {
            FAdsUtil.debugLog("banner can't be init. adUnit is empty");
            StateLog.logState(SdkState.INITIALIZATION_BANNER, "no_adunit");
        } else if (!isConsentResolved()) {
            FAdsUtil.debugLog("banner can't be init. consent isn't granted");
            StateLog.logState(SdkState.INITIALIZATION_BANNER, "no_consent");
        } else {
            FAdsUtil.debugLog("banner init called");
            // The layout is created once and attached again to the given activity on every call.
            if (bannerLayout == null) {
                FAdsUtil.debugLog("create layout");
                bannerLayout = new FrameLayout(activity);
            } else {
                removeBannerView();
            }
            addBannerView(activity);
            // A first call creates the holder. Later calls reconfigure it with the current ad unit
            // and refresh intervals, so config changes take effect without a new holder.
            if (bannerAd == null) {
                FAdsUtil.debugLog("create banner");
                bannerLayout.removeAllViews();
                bannerAd = new DualBannerHolder(activity, bannerLayout, config, listener);
                bannerAd.setAutoRefreshEnabled(bannerEnabled);
                bannerAd.refreshIfEnabled();
            } else {
                bannerAd.setAutoRefreshEnabled(bannerEnabled);
                bannerAd.setAdUnitId(config.adUnitBanner);
                bannerAd.setRefreshIntervals(config.bannerLoadTimeoutMs, config.bannerShowTimeoutMs);
                bannerAd.refreshIfEnabled();
            }
            StateLog.logState(SdkState.INITIALIZATION_BANNER, "1");
        }
    }

    /**
     * Method for showing banner. Can be called from any place.
     * This method will create banner after initialization if not created (by initBanner method)
     *
     * @param activity Activity that would be parent for banner ad. Can be current activity.
     */
    protected void showBanner(Activity activity, String contentId, String subId) {
        // The request is recorded before any check, so if MoPub is not ready yet,
        // initThirdPartySdks replays it later.
        bannerRequested = true;
        bannerContentId = contentId;
        bannerSubId = subId;
        if (!MoPub.isSdkInitialized()) {
            FAdsUtil.debugLog("banner can't be added. module didn't init");
            StateLog.logState(SdkState.SHOW_BANNER, "fads_not_init");
        } else if (!bannerEnabled && !bannerRequested) {
            FAdsUtil.debugLog("banner can't be added. module disabled");
            StateLog.logState(SdkState.SHOW_BANNER, "fads_disabled");
        } else if (config.adUnitBanner.isEmpty()) {
            FAdsUtil.debugLog("banner can't be added. adUnit is empty");
            StateLog.logState(SdkState.SHOW_BANNER, "no_adunit");
        } else {
            FAdsUtil.debugLog("banner show called");
            // Without a listener nothing is shown and the state log records acitity_null. The call
            // still counts as requested.
            if (listener != null) {
                prepareBannerView(activity);
                if (bannerAd != null) {
                    bannerAd.setPlacement(contentId);
                    bannerAd.setTag(subId);
                    // The width reported is the current banner's own width when positive, and
                    // otherwise the configured width. The height always comes from
                    // config.bannerSize. For example, an ad width of 0 with a 320x50 size reports
                    // 320 by 50.
                    int systemWidth = config.bannerSize.getWidth();
                    int systemHeight = config.bannerSize.getHeight();
                    int width = bannerAd.getCurrentBanner().getAdWidth() > 0 ? bannerAd.getCurrentBanner().getAdWidth() : systemWidth;
                    listener.FAdsBannerPosition(bannerAd.getCurrentBanner(), width, systemHeight);
                    StateLog.logState(SdkState.SHOW_BANNER, "1");
                }
            } else {
                StateLog.logState(SdkState.SHOW_BANNER, "acitity_null");
            }
        }
    }

    /**
     * Method for banner hiding. Can be called from any place.
     */
    protected void hideBanner() {
        // Cleared even when MoPub is not ready, which cancels a pending replay.
        bannerRequested = false;
        if (!MoPub.isSdkInitialized()) {
            return;
        }
        FAdsUtil.debugLog("banner hide called");
        // Hiding only makes the holder invisible. The layout stays attached, and unsubscribeBanner
        // is what removes it.
        hideBannerView();
    }

    private void prepareBannerView(Activity activity) {
        // Initializes the banner on demand. If initBanner refuses, bannerAd stays null and the
        // holder steps below are skipped.
        if (bannerAd == null || bannerLayout == null) {
            initBanner(activity);
        }
        if (bannerLayout != null && bannerLayout.getParent() == null) {
            addBannerView(activity);
        }
        if (bannerAd != null) {
            // When the holder belongs to another activity, the layout moves to the new activity
            // before the holder switches over. A view can have only one parent, so it must be
            // removed first.
            if (bannerAd.getActivity() != null && !bannerAd.getActivity().equals(activity)) {
                removeBannerView();
                addBannerView(activity);
            }
            bannerAd.setActivity(activity);
            bannerAd.setAdUnitId(config.adUnitBanner);
            // Made visible and refresh resumed on every call, undoing hideBanner and onPause.
            bannerAd.setVisibilityState(View.VISIBLE);
            bannerAd.resumeRefresh();
        }
    }

    /**
     * Hiding banner view.
     */
    private void hideBannerView() {
        if (bannerAd != null) {
            bannerAd.setVisibilityState(View.INVISIBLE);
        }
    }

    /**
     * Toggle banner state.
     */
    protected void setBannerEnabled(Activity activity, boolean bannerEnabled) {
        // Only a change from false to true initializes. true to true does nothing, and any false
        // clears the flag and tears the banner down, even when it was already off.
        if (!this.bannerEnabled && bannerEnabled) {
            this.bannerEnabled = bannerEnabled;
            initBanner(activity);
        } else if (!bannerEnabled) {
            this.bannerEnabled = bannerEnabled;
            unsubscribeBanner();
        }
    }

    /**
     * Toggle interstitial state.
     */
    protected void setInterstitialEnabled(Activity activity, boolean interstitialEnabled) {
        // Same switch rule as the banner: only a change from off to on creates the interstitial,
        // and any false destroys it.
        if (!this.interstitialEnabled && interstitialEnabled) {
            this.interstitialEnabled = interstitialEnabled;
            initInterstitial(activity);
        } else if (!interstitialEnabled) {
            this.interstitialEnabled = interstitialEnabled;
            unsubscribeInterstitial();
        }
    }

    /**
     * Toggle rewarded state.
     */
    protected void setRewardedEnabled(Activity activity, boolean rewardedEnabled) {
        // Same switch rule as the banner, except that turning rewarded on also starts a load.
        if (!this.rewardedEnabled && rewardedEnabled) {
            this.rewardedEnabled = rewardedEnabled;
            initRewarded(activity);
            // loadRewarded needs the flag set above and a holder from initRewarded. If
            // initRewarded refused, nothing loads.
            loadRewarded();
        } else if (!rewardedEnabled) {
            this.rewardedEnabled = rewardedEnabled;
            unsubscribeRewarded();
        }
    }

    private void initInterstitial(final Activity activity) {
        // Consent is checked before anything else. A holder whose ad unit matches config is kept,
        // and only its auto-reload setting is refreshed.
        if (!isConsentResolved()) {
            FAdsUtil.debugLog("interstitial can't be init. consent isn't granted");
            StateLog.logState(SdkState.INITIALIZATION_INTERSTITIAL, "no_consent");
        } else if (interstitialAd != null && interstitialAd.getAdUnitId().equals(config.adUnitInterstitial)) {
            FAdsUtil.debugLog("interstitial already initialized");
            interstitialAd.setAutoReload(moduleEnabled);
            StateLog.logState(SdkState.INITIALIZATION_INTERSTITIAL, "int_already_init");
        } else {
            // The old holder is destroyed before the MoPub and ad-unit checks, so a changed config
            // with an empty ad unit leaves no interstitial at all.
            if (interstitialAd != null) {
                interstitialAd.setAutoReload(false);
                interstitialAd.destroy();
                interstitialAd = null;
            }
            if (!MoPub.isSdkInitialized()) {
                FAdsUtil.debugLog("interstitial can't be init. module didn't init");
                StateLog.logState(SdkState.INITIALIZATION_INTERSTITIAL, "fads_not_init");
            } else if (config.adUnitInterstitial.isEmpty()) {
                FAdsUtil.debugLog("interstitial can't be init. adUnit is empty");
                StateLog.logState(SdkState.INITIALIZATION_INTERSTITIAL, "no_adunit");
            } else {
                FAdsUtil.debugLog("interstitial init called");
                interstitialAd = new AmazonInterstitialAd(activity, config, listener);
                StateLog.logState(SdkState.INITIALIZATION_INTERSTITIAL, "1");
            }
        }
    }

    protected int canShowInterstitial() {
        // The checks run in order and the first that fails decides the result. With
        // interstitialDelayMs 1000 and the last impression 400 ms ago, a loaded ad gives
        // SKIPPED_BY_INTERSTITIAL_DELAY. An open rewarded ad, or one shown less than
        // rewardedDelayMs ago, gives SKIPPED_BY_REWARDED_DELAY.
        long timestamp = System.currentTimeMillis();
        HashMap<String, String> params = new HashMap<>();
        if (!MoPub.isSdkInitialized()) {
            FAdsUtil.debugLog("interstitial can't be shown. module didn't init");
            StateLog.logState(SdkState.SHOW_INTERSTITIAL, "fads_not_init");
            return ShowResult.UNAVAILABLE;
        } else if (interstitialAd == null) {
            FAdsUtil.debugLog("interstitial can't be shown. interstitial didn't initialize");
            if (bannerLayout != null && bannerLayout.getContext() != null) {
                params.put("connection", NetworkUtils.getConnectionType(bannerLayout.getContext(), false));
            }
            StateLog.logState(SdkState.SHOW_INTERSTITIAL, "int_not_init");
            return ShowResult.UNAVAILABLE;
        } else if (!interstitialEnabled) {
            FAdsUtil.debugLog("interstitial can't be shown. module disabled");
            StateLog.logState(SdkState.SHOW_INTERSTITIAL, "fads_disabled");
            return ShowResult.UNAVAILABLE;
        } else if (config.adUnitInterstitial.isEmpty()) {
            FAdsUtil.debugLog("interstitial can't be show. adUnit is empty");
            StateLog.logState(SdkState.SHOW_INTERSTITIAL, "no_adunit");
            return ShowResult.UNAVAILABLE;
        } else if (!interstitialAd.isLoaded()) {
            if (bannerLayout != null && bannerLayout.getContext() != null) {
                params.put("connection", NetworkUtils.getConnectionType(bannerLayout.getContext(), false));
            }
            StateLog.logState(SdkState.SHOW_INTERSTITIAL, "needed");
            return ShowResult.NOT_LOADED;
        } else if (timestamp - interstitialAd.getLastImpressionTime() < config.interstitialDelayMs) {
            // The elapsed time is logged in whole seconds by integer division, so 1500 ms is
            // logged as "1".
            params.put("time", "" + ((timestamp - interstitialAd.getLastImpressionTime()) / 1000L));
            FAdsUtil.logWithParams("interstitial skip by inter delay", params);
            StateLog.logState(SdkState.SHOW_INTERSTITIAL, "int_skip_int");
            return ShowResult.SKIPPED_BY_INTERSTITIAL_DELAY;
        } else if (rewardedAd != null && !rewardedAd.isClosed()) {
            params.put("time", "" + ((timestamp - rewardedAd.getLastShowTime()) / 1000L));
            FAdsUtil.logWithParams("interstitial skip by rewarded delay", params);
            StateLog.logState(SdkState.SHOW_INTERSTITIAL, "int_skip_rwrd");
            return ShowResult.SKIPPED_BY_REWARDED_DELAY;
        } else if (rewardedAd != null && timestamp - rewardedAd.getLastShowTime() < config.rewardedDelayMs) {
            params.put("time", "" + ((timestamp - rewardedAd.getLastShowTime()) / 1000L));
            FAdsUtil.logWithParams("interstitial skip by rewarded delay", params);
            StateLog.logState(SdkState.SHOW_INTERSTITIAL, "int_skip_rwrd");
            return ShowResult.SKIPPED_BY_REWARDED_DELAY;
        } else if (interstitialAd.isLoaded()) {
            FAdsUtil.debugLog("interstitial show called");
            StateLog.logState(SdkState.SHOW_INTERSTITIAL, "1");
            return ShowResult.READY;
        } else {
            return ShowResult.NOT_LOADED;
        }
    }

    protected void showInterstitial(String contentId, String subId) {
        // Does not rerun canShowInterstitial. The pacing rules apply only if the caller checked
        // that method first, because this one needs only a loaded holder.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.setPlacement(contentId);
            interstitialAd.setTag(subId);
            interstitialAd.show();
            StateLog.logState(SdkState.SHOW_INTERSTITIAL, "1");
        } else {
            StateLog.logState(SdkState.SHOW_INTERSTITIAL, "0");
        }
    }

    private void initRewarded(Activity activity) {
        // Unlike initInterstitial, consent is checked after the MoPub and ad-unit checks here.
        if (!MoPub.isSdkInitialized()) {
            FAdsUtil.debugLog("rewarded can't be init. module didn't init");
            StateLog.logState(SdkState.INITIALIZATION_REWARDED, "fads_not_init");
        } else if (config.adUnitRewarded.isEmpty()) {
            FAdsUtil.debugLog("rewarded can't be init. adUnit is empty");
            StateLog.logState(SdkState.INITIALIZATION_REWARDED, "no_adunit");
        } else if (!isConsentResolved()) {
            FAdsUtil.debugLog("rewarded can't be init. consent isn't granted");
            StateLog.logState(SdkState.INITIALIZATION_REWARDED, "no_consent");
        } else {
            // An existing holder is reused by switching its ad unit instead of being recreated.
            // Its auto-reload then follows moduleEnabled.
            if (rewardedAd != null) {
                rewardedAd.setAdUnitId(config.adUnitRewarded);
            } else {
                FAdsUtil.debugLog("rewarded init called");
                rewardedAd = new RewardedAd(activity, config, listener);
            }
            rewardedAd.setAutoReload(moduleEnabled);
            StateLog.logState(SdkState.INITIALIZATION_REWARDED, "1");
        }
    }

    private void loadRewarded() {
        // Loads only while rewarded is enabled and a holder exists. initRewarded may have refused,
        // leaving rewardedAd null.
        if (rewardedEnabled && rewardedAd != null) {
            FAdsUtil.debugLog("rewarded load called");
            rewardedAd.load();
        }
    }

    protected int canShowRewarded() {
        // Returns NOT_LOADED when MoPub is not ready, and UNAVAILABLE for a missing holder,
        // disabled rewarded or empty ad unit. Otherwise it returns READY or NOT_LOADED by
        // isLoaded. Rewarded has no pacing check.
        if (!MoPub.isSdkInitialized()) {
            FAdsUtil.debugLog("rewarded can't be shown. module didn't init");
            StateLog.logState(SdkState.SHOW_REWARDED, "fads_not_init");
            return ShowResult.NOT_LOADED;
        } else if (rewardedAd == null) {
            HashMap<String, String> params = new HashMap<>();
            if (bannerLayout != null && bannerLayout.getContext() != null) {
                params.put("connection", NetworkUtils.getConnectionType(bannerLayout.getContext(), false));
            }
            StateLog.logState(SdkState.SHOW_REWARDED, "need");
            StateLog.logState(SdkState.SHOW_REWARDED, "rwrd_not_init");
            return ShowResult.UNAVAILABLE;
        } else if (!rewardedEnabled) {
            FAdsUtil.debugLog("rewarded can't be shown. module disabled");
            StateLog.logState(SdkState.SHOW_REWARDED, "fads_disabled");
            return ShowResult.UNAVAILABLE;
        } else if (config.adUnitRewarded.isEmpty()) {
            FAdsUtil.debugLog("rewarded can't be shown. adUnit is empty");
            StateLog.logState(SdkState.SHOW_REWARDED, "no_adunit");
            return ShowResult.UNAVAILABLE;
        }
        if (!rewardedAd.isLoaded()) {
            StateLog.logState(SdkState.SHOW_REWARDED, "1");
            return ShowResult.NOT_LOADED;
        } else if (rewardedAd.isLoaded()) {
            StateLog.logState(SdkState.SHOW_REWARDED, "1");
            return ShowResult.READY;
        } else {
            return ShowResult.UNAVAILABLE;
        }
    }

    protected void showRewarded(String contentId, String subId) {
        // Placement and tag go straight to show. Only a loaded holder is shown, and the state log
        // records 1 or 0.
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            rewardedAd.show(contentId, subId);
            StateLog.logState(SdkState.SHOW_REWARDED, "1");
        } else {
            StateLog.logState(SdkState.SHOW_REWARDED, "0");
        }
    }

    /**
     * Check for needed consent dialog.
     *
     * @return true if dialog needed (not granted or not shown)
     */
    protected boolean needsConsentDialog() {
        // Before MoPub init this always answers true, which keeps third-party start and every
        // format init waiting.
        if (!MoPub.isSdkInitialized()) {
            FAdsUtil.debugLog("module didn't init");
            return true;
        }
        boolean shouldShow = true;
        if (personalInfoManager != null) {
            boolean dialogRequired = personalInfoManager.shouldShowConsentDialog();
            Boolean gdpr = personalInfoManager.gdprApplies();
            ConsentStatus status = personalInfoManager.getPersonalInfoConsentStatus();
            // No dialog is needed only when MoPub does not ask for one, the status is not
            // EXPLICIT_NO, and either the status is known (and DNT only with a local grant) or
            // GDPR is explicitly off. For example, UNKNOWN with gdprApplies false gives false. DNT
            // without consentGranted and with GDPR on gives true.
            if (!dialogRequired && status != ConsentStatus.EXPLICIT_NO
                && (status != ConsentStatus.UNKNOWN && (status != ConsentStatus.DNT || consentGranted)
                || gdpr != null && !gdpr)) {
                shouldShow = false;
            }
        }
        return shouldShow;
    }

    /**
     * Check for consent form required.
     *
     * @return true if consent is required.
     */
    private boolean shouldShowConsentDialog() {
        // Without a PersonalInfoManager it answers true. Its only use is the startup debug log.
        if (personalInfoManager != null) {
            return personalInfoManager.shouldShowConsentDialog();
        }
        return true;
    }

    /**
     * Shows ogury consent popup.
     *
     * @param activity Activity for contetx of popup.
     */
    protected void askOguryConsent(final Activity activity) {
        try {
            // The answer is only logged. Nothing here feeds it into consentGranted or the
            // networks.
            OguryChoiceManager.ask(activity, new OguryConsentListener() {
                @Override
                public void onComplete(OguryChoiceManager.Answer answer) {
                    FAdsUtil.debugLog("Ogury: ConsentManager onComplete");
                }

                @Override
                public void onError(OguryError oguryError) {
                    FAdsUtil.debugLog("Ogury: ConsentManager onError: " + oguryError);
                }
            });
        } catch (NoClassDefFoundError er) {
            FAdsUtil.debugLog("Ogury: ConsentManager askOgury onError: " + er.getLocalizedMessage());
        } catch (Throwable t) {
            FAdsUtil.debugLog("Ogury: ConsentManager askOgury onError: " + t.getLocalizedMessage());
        }
    }

    protected void handleConsentResult(final Activity activity) {
        // Before MoPub is ready only consentPending is set, and onMoPubInitialized applies it
        // later. Afterwards the grant is applied immediately.
        if (!MoPub.isSdkInitialized()) {
            consentPending = true;
            FAdsUtil.debugLog("Consent can't be init. consent isn't granted, only the flag has been stored");
        } else {
            FAdsUtil.debugLog("Consent granted");
            applyGrantedConsent(activity);
            // onMoPubInitialized stopped to wait for this grant, so the third-party SDKs and ad
            // formats are initialized here.
            if (!initialized) {
                initThirdPartySdks(activity);
            }
        }
    }

    private void applyGrantedConsent(final Activity activity) {
        // Cleared first, so onMoPubInitialized does not apply the same grant twice.
        consentPending = false;
        // MoPub is granted first so its status is settled before the per-network flags are set.
        grantConsentToMoPub();
        // The flag is stored in memory and in the pref, so the next launch's onMoPubInitialized
        // reads the grant back.
        consentGranted = true;
        FAdsUtil.putBooleanPref(activity, FAdsUtil.grantConsentKey, true);
        applyConsentToNetworks(activity, true);
    }

    protected void declineConsent() {
        // Needs an activity from an ad holder and does nothing before one exists. MoPub's own
        // consent is not changed here; only the per-network flags are set to declined.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        applyConsentToNetworks(activity, false);
    }

    private void applyConsentToNetworks(Activity activity, boolean consentGranted) {
        // Each network gets its own try block, so a failure in one does not skip the others. The
        // parameter hides the field of the same name, and the consentGranted field is not changed
        // here.
        try {
            if (consentGranted) {
                HyprMX.INSTANCE.setConsentStatus(com.hyprmx.android.sdk.consent.ConsentStatus.CONSENT_GIVEN);
            } else {
                HyprMX.INSTANCE.setConsentStatus(com.hyprmx.android.sdk.consent.ConsentStatus.CONSENT_DECLINED);
            }
        } catch (NoClassDefFoundError er) {
            FAdsUtil.debugLog("HyprMX NoClassDefFoundError onError: " + er.getLocalizedMessage());
        } catch (Exception e) {
            FAdsUtil.debugLog("HyprMX onError: " + e.getLocalizedMessage());
        }
        try {
            // myTarget receives the same boolean consent as the other networks.
            MyTargetPrivacy.setUserConsent(consentGranted);
        } catch (NoClassDefFoundError er) {
            FAdsUtil.debugLog("MyTarget NoClassDefFoundError onError: " + er.getLocalizedMessage());
        } catch (Exception e) {
            FAdsUtil.debugLog("MyTarget onError: " + e.getLocalizedMessage());
        }
        try {
            // Inneractive consent is set only when an Inneractive app id is configured, matching
            // the initialization condition.
            if (!config.inneractiveAppId.isEmpty()) {
                InneractiveAdManager.setGdprConsent(consentGranted);
            }
        } catch (NoClassDefFoundError er) {
            FAdsUtil.debugLog("Inneractive NoClassDefFoundError onError: " + er.getLocalizedMessage());
        } catch (Exception e) {
            FAdsUtil.debugLog("Inneractive onError: " + e.getLocalizedMessage());
        }

        try {
            AppLovinPrivacySettings.setHasUserConsent(consentGranted, activity);
        } catch (NoClassDefFoundError er) {
            FAdsUtil.debugLog("AppLovin NoClassDefFoundError onError: " + er.getLocalizedMessage());
        } catch (Exception e) {
            FAdsUtil.debugLog("AppLovin onError: " + e.getLocalizedMessage());
        }

        try {
            Map<String, Object> iabMap = new HashMap<>();
            iabMap.put("iab", "1");
            Map<String, Object> consentMap = new HashMap<>();
            consentMap.put("consentMap", iabMap);

            Map<String, Object> ccpaMap = new HashMap<>();
            // Built the same way as the US privacy string in initThirdPartySdks, so both places
            // must change together.
            String iab = "1---";
            if (config.ccpaApplies || config.ccpaOptOut) {
                iab = "1Y" + (config.ccpaOptOut ? "Y" : "N") + "N";
            }
            ccpaMap.put("us_privacy", iab);

            Map<String, Object> verizonEdgeFlags = new HashMap<>();
            // Declined consent adds collectionMode DoNotCollect. The gdpr and ccpa maps are added
            // either way.
            if (!consentGranted) {
                verizonEdgeFlags.put("collectionMode", "DoNotCollect");
            } else if (verizonEdgeFlags.containsKey("collectionMode")) {
                verizonEdgeFlags.remove("collectionMode");
            }
            verizonEdgeFlags.put("gdpr", consentMap);
            verizonEdgeFlags.put("ccpa", ccpaMap);

            VASAds.a(verizonEdgeFlags);
        } catch (NoClassDefFoundError er) {
            FAdsUtil.debugLog("Verizon NoClassDefFoundError onError: " + er.getLocalizedMessage());
        } catch (Exception e) {
            FAdsUtil.debugLog("Verizon onError: " + e.getLocalizedMessage());
        }

        try {
            if (consentGranted) {
                AdRegistration.setConsentStatus(AdRegistration.ConsentStatus.EXPLICIT_YES);
            } else {
                AdRegistration.setConsentStatus(AdRegistration.ConsentStatus.EXPLICIT_NO);
            }
        } catch (NoClassDefFoundError er) {
            FAdsUtil.debugLog("Amazon NoClassDefFoundError onError: " + er.getLocalizedMessage());
        } catch (Exception e) {
            FAdsUtil.debugLog("Amazon  onError: " + e.getLocalizedMessage());
        }

        try {
            MobileAds.setUserConsent(consentGranted);
        } catch (NoClassDefFoundError er) {
            FAdsUtil.debugLog("Yandex setUserConsent error: " + er.getLocalizedMessage());
        } catch (Throwable t) {
            FAdsUtil.debugLog("Yandex setUserConsent error: " + t.getLocalizedMessage());
        }

        // InitNeededAdapters
        initBannerIfEnabled(activity);
        // Each format init checks isConsentResolved itself, and that reads MoPub's status rather
        // than the consentGranted argument. After a decline, formats may still start if MoPub's
        // status allows it.
        if (interstitialEnabled) {
            initInterstitial(activity);
        }

        if (rewardedEnabled) {
            initRewarded(activity);
            loadRewarded();
        }
    }

    public void setDeferInit(boolean deferInit) {
        // initSdks reads this, so it must be set before the posted initSdks runs.
        this.deferInit = deferInit;
    }

    protected Boolean getGdprApplies() {
        // Null until MoPub provides a PersonalInfoManager. onMoPubInitialized and
        // initThirdPartySdks treat null as GDPR applying.
        if (personalInfoManager != null) {
            return personalInfoManager.gdprApplies();
        }
        return null;
    }

    private String getConsentStatusName() {
        // Gives UNKNOWN's name while MoPub is not ready. The result is used only for logging.
        if (personalInfoManager != null) {
            return personalInfoManager.getPersonalInfoConsentStatus().name();
        }
        return ConsentStatus.UNKNOWN.name();
    }

    protected boolean isSdkInitialized() {
        return MoPub.isSdkInitialized();
    }

    protected boolean isDebugMode() {
        // A null config counts as debug mode off.
        return config != null && config.debugMode;
    }

    protected void setTablet(Boolean tablet) {
        // Also copied into config.tabletMode. Because init calls this only while isTablet is null,
        // an earlier call takes precedence over screen detection.
        isTablet = tablet;
        if (config != null) {
            config.tabletMode = isTablet;
        }
    }

    protected Handler getMainHandler() {
        // Created lazily on the main looper. Every post in this class goes through it.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    protected void destroy(Activity srcActivity) {
        // Each teardown step has its own try block, so one failure does not stop the rest. The
        // interstitial stops auto-reloading before it is destroyed.
        try {
            if (interstitialAd != null) {
                interstitialAd.setAutoReload(false);
                interstitialAd.destroy();
            }
            interstitialAd = null;
        } catch (Exception e) {
        }

        try {
            if (bannerAd != null) {
                bannerAd.destroyBanners();
            }
            bannerAd = null;
        } catch (Exception e) {
        }

        // The layout is detached before its reference is dropped. Otherwise it would stay attached
        // to the activity's content view.
        removeBannerView();
        bannerLayout = null;

        try {
            // Pairs with the isFirstInit check in onMoPubInitialized, which reports app_user_crash
            // when this reset has not happened.
            FAdsUtil.resetInitFlag(srcActivity);
        } catch (Exception e) {
        }

        try {
            if (lifecycleCallbacks != null) {
                // Unregistered from the source activity's Application. Clearing the field lets a
                // later run of registerLifecycleCallbacks register a new set.
                srcActivity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                lifecycleCallbacks = null;
            }
        } catch (Exception e) {
        }

        try {
            // Inneractive is destroyed only when the activity is finishing, not on a configuration
            // change.
            if (srcActivity != null && srcActivity.isFinishing()) {
                InneractiveAdManager.destroy();
            }
        } catch (NoClassDefFoundError er) {
            FAdsUtil.debugLog("InneractiveAdManager: NoClassDefFoundError onError: " + er.getLocalizedMessage());
        } catch (Exception e) {
            FAdsUtil.debugLog("InneractiveAdManager onError: " + e.getLocalizedMessage());
        }

        try {
            if (impressionListener != null) {
                ImpressionsEmitter.removeListener(impressionListener);
                impressionListener = null;
            }
        } catch (Exception e) {
        }

        FAdsUtil.debugLog("FAds destroyed");
        destroyed = true;
    }

    protected void onResume(Activity activity) {
        // Rewarded always gets the resumed activity. Refresh and auto-reload resume only while
        // moduleEnabled is true.
        if (rewardedAd != null) {
            rewardedAd.setActivity(activity);
        }
        if (moduleEnabled) {
            if (bannerAd != null) {
                bannerAd.resumeRefresh();
            }
            if (interstitialAd != null) {
                interstitialAd.setAutoReload(true);
            }
            if (rewardedAd != null) {
                rewardedAd.setAutoReload(true);
            }
        }
    }

    protected void onPause() {
        // Pausing stops only the banner refresh. Auto-reload for the full-screen formats continues
        // until onStop.
        if (bannerAd != null) {
            bannerAd.pauseRefresh();
        }
    }

    protected void onStop() {
        // Auto-reload goes off on stop and comes back on in onResume.
        if (interstitialAd != null) {
            interstitialAd.setAutoReload(false);
        }
        if (rewardedAd != null) {
            rewardedAd.setAutoReload(false);
        }
    }

    private void addBannerView(Activity activity) {
        try {
            // Added at full size over the content only while detached, because a view can have
            // only one parent. Exceptions are ignored.
            if (bannerLayout.getParent() == null) {
                activity.addContentView(bannerLayout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {
        }
    }

    private void removeBannerView() {
        try {
            // Does nothing when the layout is null or already detached.
            if (bannerLayout != null && bannerLayout.getParent() != null) {
                ((ViewGroup) bannerLayout.getParent()).removeView(bannerLayout);
            }
        } catch (Exception e) {
        }
    }

    protected AdSize getBannerSize() {
        // Returns null before MoPub init. bannerSize itself stays null until initBannerSize runs
        // with tablet mode known.
        if (isSdkInitialized() && config != null) {
            return config.bannerSize;
        }
        return null;
    }

    protected String getStateLog() {
        // Returns StateLog's JSON form of the states recorded through StateLog.logState.
        return StateLog.toJson();
    }

    private void unsubscribeBanner() {
        // hideBanner clears bannerRequested first, so startup does not replay the banner. Then the
        // layout is detached and the holder destroyed, and initBanner builds both anew on the next
        // enable.
        hideBanner();
        try {
            removeBannerView();
            bannerLayout = null;
            if (bannerAd != null) {
                bannerAd.destroyBanners();
            }
            bannerAd = null;
            FAdsUtil.debugLog("bannerUnsubscribe ");
        } catch (Exception e) {
            FAdsUtil.debugLog("bannerUnsubscribe " + e.getLocalizedMessage());
        }
    }

    private void unsubscribeInterstitial() {
        try {
            if (interstitialAd != null) {
                // Once the holder is gone, the next initInterstitial creates a fresh one.
                interstitialAd.destroy();
            }
            interstitialAd = null;
            FAdsUtil.debugLog("interstitialUnsubscribe ");
        } catch (Exception e) {
            FAdsUtil.debugLog("interstitialUnsubscribe " + e.getLocalizedMessage());
        }
    }

    private void unsubscribeRewarded() {
        try {
            if (rewardedAd != null) {
                // The holder only stops auto-reloading and is then dropped. initRewarded creates a
                // new one when rewarded is enabled again.
                rewardedAd.setAutoReload(false);
            }
            rewardedAd = null;
            FAdsUtil.debugLog("rewardedUnsubscribe ");
        } catch (Exception e) {
            FAdsUtil.debugLog("rewardedUnsubscribe " + e.getLocalizedMessage());
        }
    }

    private void grantConsentToMoPub() {
        // Without a PersonalInfoManager, MoPub consent cannot be granted and the state log records
        // no_mp. applyGrantedConsent still sets consentGranted.
        if (personalInfoManager != null) {
            FAdsUtil.debugLog("Consent granted 1");
            personalInfoManager.grantConsent();
            StateLog.logState(SdkState.CONSENT_GRANTED, "1");
        } else {
            FAdsUtil.debugLog("Consent granted no_mp");
            StateLog.logState(SdkState.CONSENT_GRANTED, "no_mp");
        }
    }

    /**
     * Initializes the banner when banners are enabled.
     */
    private void initBannerIfEnabled(final Activity activity) {
        // Does nothing when banners are disabled or when the activity is null.
        if (bannerEnabled) {
            FAdsUtil.debugLog("FAds initilization banner, flag bannerEnabled: " + bannerEnabled + " activity: " + activity);
            if (activity != null) {
                initBanner(activity);
            }
        }
    }

    /**
     * Internal AdConfig class representation.
     */
    static class AdConfig {
        /**
         * Read by isDebugMode and applyLogLevel. setDebugMode can only raise it.
         */
        boolean debugMode;
        /**
         * Together with ccpaApplies this picks the US privacy string: neither set gives "1---".
         * This flag alone also triggers declineConsent and the Google and Facebook restrictions.
         */
        boolean ccpaOptOut;
        boolean ccpaApplies;

        /**
         * False by default. init goes on to initSdks only when it is true.
         */
        boolean valid;
        boolean tabletMode;

        long amazonRequestLimitMs;
        /**
         * Minimum gap in ms after the last interstitial impression, checked by
         * canShowInterstitial.
         */
        long interstitialDelayMs;
        /**
         * Minimum gap in ms after the last rewarded show before an interstitial may show.
         */
        long rewardedDelayMs;

        /**
         * This and bannerShowTimeoutMs are passed to the banner holder's setRefreshIntervals when
         * an existing banner is reinitialized.
         */
        long bannerLoadTimeoutMs;
        long bannerShowTimeoutMs;

        /**
         * An empty string means the format has no ad unit. The order banner, interstitial,
         * rewarded also picks the unit MoPub initializes with.
         */
        String adUnitBanner;
        String adUnitInterstitial;
        String adUnitRewarded;
        String adUnitNative;
        String vastPlacement;

        String oguryAssetKey;

        String amazonBannerSlotUuid;
        String amazonInterstitialSlotUuid;

        boolean amazonInterstitialIsStatic;
        /**
         * Null until initBannerSize sets it from tablet mode.
         */
        AdSize bannerSize;

        long[] bannerLoadingSteps;
        long[] interstitialLoadingSteps;
        long[] rewardedLoadingSteps;

        /**
         * Empty disables the Inneractive setup in both initSdks and initThirdPartySdks.
         */
        String inneractiveAppId;
        String pubNativeAppId;

        /**
         * Empty skips Amazon registration. amazonTesting is passed to
         * AdRegistration.enableTesting.
         */
        String amazonAppId;
        boolean amazonTesting;

        /**
         * Thresholds are in seconds and compared with timeInSeconds. Zero turns off that report.
         */
        float waterfallBannerThreshold;
        float waterfallInterstitialThreshold;
        float waterfallRewardedThreshold;

        float requestBannerThreshold;
        float requestInterstitialThreshold;
        float requestRewardedThreshold;

        /**
         * Used only when deferInit is set, as the delay handed to NetworkInitializer.
         */
        long initDelayMs;
        /**
         * Final and created empty by the constructor, so it is filled in place and never replaced.
         */
        final HashMap<String, Map<String, String>> networkParams;

        boolean useServerShowTime;

        AdConfig() {
            bannerLoadingSteps = null;
            interstitialLoadingSteps = null;
            rewardedLoadingSteps = null;

            // Strings start empty instead of null because isEmpty is called on them directly, and
            // a null would throw there.
            adUnitBanner = "";
            adUnitInterstitial = "";
            adUnitRewarded = "";
            adUnitNative = "";

            inneractiveAppId = "";
            vastPlacement = "";
            oguryAssetKey = "";

            // Default timings in ms: 1000 for each pacing gap, 5000 and 15000 for the banner
            // intervals.
            amazonRequestLimitMs = 20000L;
            interstitialDelayMs = 1000L;
            rewardedDelayMs = 1000L;
            bannerLoadTimeoutMs = 5000L;
            bannerShowTimeoutMs = 15000L;
            useServerShowTime = false;
            amazonAppId = "";
            amazonBannerSlotUuid = "";
            amazonInterstitialSlotUuid = "";
            amazonTesting = false;
            amazonInterstitialIsStatic = true;

            waterfallBannerThreshold = 0;
            waterfallInterstitialThreshold = 0;
            waterfallRewardedThreshold = 0;

            requestBannerThreshold = 0;
            requestInterstitialThreshold = 0;
            requestRewardedThreshold = 0;

            ccpaOptOut = false;
            ccpaApplies = false;

            initDelayMs = 0L;
            networkParams = new HashMap<>();
        }

        boolean isValid() {
            // Returns only the flag. Nothing here checks the fields themselves.
            return valid;
        }

        void setValid(boolean valid) {
            this.valid = valid;
        }
    }

}

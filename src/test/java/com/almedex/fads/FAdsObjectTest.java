/*
 * Robolectric tests that drive the ad module through its static FAdsObject calls the way an app
 * would. Each test feeds CONFIG into initializeConfig, advances the paused main looper with idle,
 * and reads back what AppListener recorded: events, parameters, banner sizes and impression JSON.
 * setUp returns the module, MoPub, cached prefs, the clock and the banner request time to a known
 * start, because all of them are static. Several tests call FAdsObject before init to check that
 * early requests and early consent still take effect once the module starts.
 */
package com.almedex.fads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.almedex.WaterfallTracker;
import com.amazon.device.ads.AdRegistration;
import com.hyprmx.android.sdk.consent.ConsentStatus;
import com.hyprmx.android.sdk.core.HyprMX;
import com.mopub.common.MoPub;
import com.mopub.mobileads.AdViewController;
import com.mopub.mobileads.MoPubRewardedAds;
import com.mopub.network.AdResponse;
import com.mopub.network.ImpressionData;
import com.vungle.warren.Vungle;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.almedex")
public class FAdsObjectTest {

    /**
     * A format string whose %s lands inside the android object, just before its closing braces, so
     * each extra starts with a comma and an empty extra gives the base config. The base config
     * sets 30-second delays between ads, a 2-second long-waterfall threshold, and one rule that
     * keeps facebook from ad_banner_* events.
     */
    static final String CONFIG = "{\"android\":{\"logging_state\":1,"
            + "\"phone\":{\"banner_adunit\":\"b-phone\",\"interstitial_adunit\":\"i-phone\",\"rewarded_adunit\":\"r-phone\"},"
            + "\"tablet\":{\"banner_adunit\":\"b-tablet\",\"interstitial_adunit\":\"i-tablet\",\"rewarded_adunit\":\"r-tablet\"},"
            + "\"delay_interstitial_interstitial\":30,\"delay_rewarded_interstitial\":30,\"banner_delay_longwaterfall\":2,"
            + "\"filter_events\":[{\"mask\":\"ad_banner_*\",\"services_deny\":[\"facebook\"]}]%s}}";

    /** The client app's listener: it keeps what the module tells it. */
    static class AppListener implements FAdsListener {
        final Activity activity;
        final List<String> events = new ArrayList<>();
        /**
         * Keeps only the latest parameters for each event name, because put replaces an earlier
         * entry.
         */
        final Map<String, HashMap<String, String>> params = new HashMap<>();
        final List<String> impressions = new ArrayList<>();
        View banner;
        int bannerWidth;
        int bannerHeight;

        AppListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void FAdsEvent(String event, HashMap<String, String> eventParams, String provider) {
            events.add(event);
            // A copy is stored so later changes to the module's map do not show here; null stays
            // null.
            params.put(event, eventParams == null ? null : new HashMap<>(eventParams));
        }

        @Override
        public Activity FAdsMoPubInitialized(String privacyPolicyLink, String vendorListLink) {
            return activity;
        }

        @Override
        public void FAdsBannerPosition(View banner, int width, int height) {
            this.banner = banner;
            bannerWidth = width;
            bannerHeight = height;
        }

        @Override
        public void onImpressionCallbackReceived(String impressionJson) {
            impressions.add(impressionJson);
        }
    }

    ActivityController<Activity> controller;
    Activity activity;
    AppListener listener;

    @Before
    public void setUp() throws Exception {
        // Everything reset here is static and would otherwise carry over between tests. A module
        // marked destroyed is replaced by getFAdsInstance, as the teardown test shows.
        FAdsObject.getFAdsInstance().destroyed = true;
        MoPub.resetForTest();
        FAdsUtil.prefs = null;
        // A fixed wall clock keeps timings the same on every run. Putting the last banner request
        // far in the past keeps a test's first request from being measured against one from an
        // earlier test.
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L);
        setStatic(MediatedBannerView.class, "lastRequestTime", -1_000_000L);
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        listener = new AppListener(activity);
        // The listener is set again after each reset, as the restore loop does, so that it reaches
        // the new module.
        FAdsObject.setListener(listener);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static void idle(double seconds) {
        // Advances the paused main looper by the given seconds, cut to whole milliseconds, and
        // runs each task that falls due on the way; for example, idle(1.6) moves 1600 ms, and
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    void startUntilMoPubThenForceGdpr(String extra) {
        FAdsObject.initializeConfig(activity, String.format(CONFIG, extra), "android");
        // Runs one task at a time so the test stops as soon as MoPub has a personal information
        // manager. GDPR is forced in that gap, and idle(0) then lets the module go on with GDPR
        // applying.
        while (MoPub.getPersonalInformationManager() == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        MoPub.getPersonalInformationManager().forceGdprApplies();
        idle(0);
    }

    int visibleBanners() {
        // Expects the first child of the content view to be the layout that holds the banners, and
        // counts only its VISIBLE children.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int visible = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            visible += layout.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return visible;
    }

    void init(String extra) {
        FAdsObject.initializeConfig(activity, String.format(CONFIG, extra), "android");
        idle(0);
    }

    @Test
    public void initializesFromConfigThenFromItsCache() {
        // The first init reads the given JSON. Each loop pass then tears everything down and
        // passes an empty config, so the phone banner unit can only come from what the module kept
        // from the first run; the second pass checks that this still works after it has been read
        // once.
        assertFalse(FAdsObject.isInit());
        init("");
        assertTrue(FAdsObject.isInit());
        assertEquals("b-phone", MoPub.sdkConfiguration.adUnitId);
        assertTrue(FAdsObject.getFAdsInstance().initialized);

        for (int restore = 0; restore < 2; restore++) {
            FAdsObject.getFAdsInstance().destroyed = true;
            MoPub.resetForTest();
            FAdsObject.setListener(listener);
            FAdsObject.initializeConfig(activity, "", "android");
            idle(0);
            assertTrue(FAdsObject.isInit());
            assertEquals("b-phone", MoPub.sdkConfiguration.adUnitId);
        }
    }

    @Test
    public void preInitializationStartsTheNetworksFirstAndWaitsForThem() throws Exception {
        // With pre-initialization on, Vungle gets its app id at once, but the module waits
        // init_delay_sdk (1.5 s) before it reports itself initialized; idle(1.6) crosses that
        // wait.
        FAdsObject.preInitializationNetworks(true);
        init(",\"configuration_preinitialization\":{\"init_delay_sdk\":1.5,"
                + "\"networks\":[{\"name\":\"vungle\",\"params\":{\"appId\":\"v-1\"}}]}");
        assertEquals("v-1", Vungle.appId);
        assertFalse(FAdsObject.isInit());
        idle(1.6);
        assertTrue(FAdsObject.isInit());
    }

    @Test
    public void preInitializationGoesOnWhenNoNetworkStarts() throws Exception {
        // An earlier test may have left this static flag set. With only an unknown network nothing
        // starts, so init goes ahead at once instead of waiting the 100 s delay.
        setStatic(NetworkInitializer.class, "initialized", false);
        FAdsObject.preInitializationNetworks(true);
        init(",\"configuration_preinitialization\":{\"init_delay_sdk\":100,"
                + "\"networks\":[{\"name\":\"unknown\",\"params\":{}}]}");
        assertTrue(FAdsObject.isInit());
    }

    @Test
    public void bannerLoadsShowsAndHides() {
        // There is no size before init. The banner is enabled and requested before init and is
        // still shown once init runs. The Amazon keys make the Amazon bid succeed before the MoPub
        // request goes out. Placement and tag from bannerShow come back in the impression.
        assertNull(FAdsObject.getBannerMaxSize());
        FAdsObject.fadsEnableBanner(activity, true);
        FAdsObject.bannerShow(activity, "main", "bottom");
        init(",\"phone\":{\"banner_adunit\":\"b-phone\",\"amazonAppKey\":\"amzn\",\"amazonBannerSlotUUID\":\"slot\"}");
        idle(1);
        assertEquals(320, FAdsObject.getBannerMaxSize().getWidth());
        assertEquals(50, listener.bannerHeight);
        assertEquals(320, listener.bannerWidth);
        assertEquals("ad_banner_request", listener.events.get(listener.events.indexOf("ad_banner_amazon_success") + 1));
        assertTrue(listener.events.contains("ad_banner_cached"));
        assertEquals("main", listener.params.get("ad_banner_impression").get("placement"));
        assertEquals("bottom", listener.params.get("ad_banner_impression").get("tag"));
        assertEquals(1, visibleBanners());

        FAdsObject.bannerHide();
        idle(0);
        assertEquals(0, visibleBanners());
    }

    @Test
    public void failedBannerRetriesAfterItsBackoffSteps() {
        // With no ad unit id, every load fails with MISSING_AD_UNIT_ID. With steps of 6000 and
        // 8000 ms, the first failure is immediate. The first retry comes at 6 s (events 3 and 4 by
        // 6.1 s, nothing new by 13.6 s). The second retry comes 8 s later, at 14 s (events 5 and 6
        // by 14.2 s).
        FAdsModule.AdConfig config = new FAdsModule.AdConfig();
        config.bannerLoadingSteps = new long[]{6000, 8000};
        MediatedBannerView banner = new MediatedBannerView(activity, config, listener);
        activity.setContentView(banner);
        banner.loadBanner();
        idle(5.9);
        assertEquals(List.of("ad_banner_request", "ad_banner_failed"), listener.events);
        idle(0.2);
        assertEquals(4, listener.events.size());
        idle(7.5);
        assertEquals(4, listener.events.size());
        idle(0.6);
        assertEquals(6, listener.events.size());
        assertEquals("MISSING_AD_UNIT_ID", listener.params.get("ad_banner_failed").get("error"));

        // With Amazon ids set and no idling, only the request event appears; the rest of the load
        // waits for the main looper.
        config.amazonAppId = "amzn";
        config.amazonBannerSlotUuid = "slot";
        listener.events.clear();
        new MediatedBannerView(activity, config, listener).loadBanner();
        assertEquals(List.of("ad_banner_request"), listener.events);
    }

    @Test
    public void interstitialLoadsShowsAndWaitsItsDelays() {
        // Rewarded is enabled because its show later starts the rewarded delay. The status is
        // UNAVAILABLE before init, NOT_LOADED right after it, and READY once the bid and the load
        // have run.
        FAdsObject.fadsEnableInterstitial(activity, true);
        FAdsObject.fadsEnableRewarded(activity, true);
        assertEquals(ShowResult.UNAVAILABLE, FAdsObject.interstitialReadyStatus());
        init(",\"phone\":{\"interstitial_adunit\":\"i-phone\",\"rewarded_adunit\":\"r-phone\","
                + "\"amazonAppKey\":\"amzn\",\"amazonInterstitialSlotUUID\":\"slot\"}");
        assertEquals(ShowResult.NOT_LOADED, FAdsObject.interstitialReadyStatus());
        idle(1);
        assertEquals("ad_interstitial_request", listener.events.get(listener.events.indexOf("ad_interstitial_amazon_success") + 1));
        assertEquals(ShowResult.READY, FAdsObject.interstitialReadyStatus());

        // After the show and close, the 30 s interstitial delay blocks the next interstitial.
        // Thirty seconds later, a rewarded show starts the 30 s rewarded delay, and 31 s after
        // that the interstitial is READY again.
        FAdsObject.interstitialShow("level", "end");
        idle(2);
        assertEquals("level", listener.params.get("ad_interstitial_show").get("placement"));
        assertTrue(listener.events.contains("ad_interstitial_close"));
        assertEquals(ShowResult.SKIPPED_BY_INTERSTITIAL_DELAY, FAdsObject.interstitialReadyStatus());

        idle(30);
        FAdsObject.rewardedShow("bonus", "x");
        idle(0.1);
        assertEquals(ShowResult.SKIPPED_BY_REWARDED_DELAY, FAdsObject.interstitialReadyStatus());
        idle(31);
        assertEquals(ShowResult.READY, FAdsObject.interstitialReadyStatus());
    }

    @Test
    public void rewardedLoadsAndShowsWithItsReward() {
        // Sets the reward that the rewarded ad grants, so the complete event can be checked for
        // amount 5 and label coins. The ad is gone right after its show and loaded again within a
        // second.
        MoPubRewardedAds.setReward("coins", 5);
        assertEquals(ShowResult.NOT_LOADED, FAdsObject.rewardedReadyStatus());
        FAdsObject.fadsEnableRewarded(activity, true);
        init("");
        assertEquals(ShowResult.READY, FAdsObject.rewardedReadyStatus());
        assertTrue(listener.events.contains("ad_rewarded_cached"));

        FAdsObject.rewardedShow("shop", "coins");
        idle(0);
        assertEquals("5", listener.params.get("ad_rewarded_complete").get("reward_amount"));
        assertEquals("coins", listener.params.get("ad_rewarded_complete").get("reward_label"));
        assertTrue(listener.events.contains("ad_rewarded_close"));
        assertEquals(ShowResult.NOT_LOADED, FAdsObject.rewardedReadyStatus());
        idle(1);
        assertEquals(ShowResult.READY, FAdsObject.rewardedReadyStatus());
    }

    @Test
    public void consentWhereGdprAppliesWaitsForTheGrantAfterMoPubStarted() {
        FAdsObject.fadsEnableBanner(activity, true);
        // While GDPR applies and there is no grant, the module holds back: it sends no banner
        // request and does not initialize. The grant passes consent to HyprMX and Amazon, releases
        // the request and logs an in_thrd entry; the US privacy string stays 1--- because no CCPA
        // flag was set.
        startUntilMoPubThenForceGdpr("");
        assertTrue(FAdsObject.isGDPRApplicable());
        assertTrue(FAdsObject.isNeedShowConsent());
        assertFalse(listener.events.contains("ad_banner_request"));
        assertFalse(FAdsObject.getFAdsInstance().initialized);

        FAdsObject.grantConsent(activity);
        idle(0);
        assertFalse(FAdsObject.isNeedShowConsent());
        assertEquals(ConsentStatus.CONSENT_GIVEN, HyprMX.INSTANCE.getConsentStatus());
        assertEquals(AdRegistration.ConsentStatus.EXPLICIT_YES, AdRegistration.consentStatus);
        assertTrue(listener.events.contains("ad_banner_request"));
        assertTrue(FAdsObject.getFAdsInstance().initialized);
        assertTrue(FAdsObject.getLogStackTrace().contains("\"in_thrd\""));
        assertEquals("1---", PreferenceManager.getDefaultSharedPreferences(activity).getString("IABUSPrivacy_String", ""));
    }

    @Test
    public void consentGrantedBeforeMoPubStartedAndPrivacyStrings() {
        // Consent and both CCPA flags are set before MoPub starts, so no consent is needed, the
        // module initializes at once, the US privacy string becomes 1YYN and the grant is saved to
        // prefs.
        FAdsObject.grantConsent(activity);
        FAdsObject.setCCPARestricted(true);
        FAdsObject.setCCPAOptOut(true);
        startUntilMoPubThenForceGdpr("");
        assertFalse(FAdsObject.isNeedShowConsent());
        assertEquals("1YYN", PreferenceManager.getDefaultSharedPreferences(activity).getString("IABUSPrivacy_String", ""));
        assertTrue(FAdsObject.getFAdsInstance().initialized);
        assertEquals(ConsentStatus.CONSENT_GIVEN, HyprMX.INSTANCE.getConsentStatus());
        assertTrue(activity.getSharedPreferences("fads_storage", Context.MODE_PRIVATE).getBoolean("fads_grant_consent", false));
    }

    @Test
    public void shouldLogEventFollowsFilterEventsOnceInitialized() {
        // Before init there are no rules, so every event passes. After init, the config's rule
        // denies facebook for ad_banner_* events, matching the service name regardless of case;
        // other services and other events still pass.
        assertTrue(FAdsObject.shouldLogEvent("ad_banner_click", "facebook"));
        init("");
        assertFalse(FAdsObject.shouldLogEvent("ad_banner_click", "Facebook"));
        assertTrue(FAdsObject.shouldLogEvent("ad_banner_click", "firebase"));
        assertTrue(FAdsObject.shouldLogEvent("ad_interstitial_click", "facebook"));
    }

    @Test
    public void logsStateLogAndCache() throws Exception {
        // Logging is expected to stay on after setLog(false). The first log entry is in_con with r
        // set to remote. A first clearCache returns true and a second one straight after returns
        // false.
        FAdsObject.setLog(true);
        FAdsObject.setLog(false);
        assertTrue(FAdsObject.isLog());
        init("");
        JSONObject first = new JSONObject(FAdsObject.getLogStackTrace()).getJSONArray("logs").getJSONObject(0);
        assertEquals("in_con", first.getString("id"));
        assertEquals("remote", first.getString("r"));
        assertTrue(FAdsObject.clearCache(activity));
        assertFalse(FAdsObject.clearCache(activity));
    }

    @Test
    public void tabletScreenTakesTheTabletSectionAndSize() {
        assertFalse(FAdsObject.isTabletScreen(activity));
        // The sw800dp qualifier makes the screen count as a tablet. With setTablet(true), the
        // tablet section gives b-tablet and a 728x90 banner whose fallback height is 90 dp
        // converted to pixels.
        RuntimeEnvironment.setQualifiers("sw800dp");
        assertTrue(FAdsObject.isTabletScreen(activity));
        FAdsObject.setTablet(true);
        init("");
        assertEquals("b-tablet", MoPub.sdkConfiguration.adUnitId);
        assertEquals(728, FAdsObject.getBannerMaxSize().getWidth());
        assertEquals(90, FAdsObject.getBannerMaxSize().getHeight());
        assertEquals(FAdsObject.dpToPx(activity, 90), FAdsObject.getBannerMaxSize().getFallbackHeight());
    }

    @Test
    public void connectionNameFollowsConnectivityChanges() {
        init("");
        // The broadcast reaches the receiver that init registered: a WIFI network reads as wifi,
        // and no active network reads as disconnected. The second unregister checks that a
        // repeated call does not throw.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertEquals("wifi", FAdsObject.getConnectionName(activity));
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertEquals("disconnected", FAdsObject.getConnectionName(activity));
        ConnectivityReceiver.unregister(activity);
        ConnectivityReceiver.unregister(activity);
    }

    @Test
    public void longWaterfallPastItsThresholdIsReported() {
        init("");
        // The threshold is banner_delay_longwaterfall, 2 s. A 1 s waterfall is not reported; a 2.5
        // s failed one is, with its reason and 2.5 in time_1s.
        WaterfallTracker.startBannerTimer();
        idle(1);
        WaterfallTracker.reportBannerWaterfall(activity, true, null);
        assertFalse(listener.events.contains("ad_banner_longwaterfall"));
        WaterfallTracker.startBannerTimer();
        idle(2.5);
        WaterfallTracker.reportBannerWaterfall(activity, false, "NO_FILL");
        assertEquals("NO_FILL", listener.params.get("ad_banner_longwaterfall").get("reason"));
        assertEquals("2.5", listener.params.get("ad_banner_longwaterfall").get("time_1s"));
    }

    @Test
    public void impressionDataAndNetworkNameOfTheShownAd() throws Exception {
        // Primes the ads in this test with one response: its GooglePlayServicesBanner adapter is
        // reported as admob, its 0.0015 revenue appears in the impression events, and its JSON
        // reaches onImpressionCallbackReceived.
        HashMap<String, String> extras = new HashMap<>();
        extras.put("appid", "app-1");
        extras.put("adUnitID", "unit-1");
        AdViewController.serveResponse(new AdResponse("com.mopub.mobileads.GooglePlayServicesBanner", extras,
                new ImpressionData(new JSONObject().put("adunit_id", "b-phone"), 0.0015)));
        FAdsObject.fadsEnableBanner(activity, true);
        FAdsObject.bannerShow(activity, "main", "bottom");
        FAdsObject.fadsEnableInterstitial(activity, true);
        init("");
        idle(1);
        assertEquals("admob", listener.params.get("ad_banner_cached").get("network"));
        assertEquals("0.0015", listener.params.get("ad_banner_impression").get("revenue"));
        assertEquals("b-phone", new JSONObject(listener.impressions.get(0)).getString("adunit_id"));

        // Counted after the banner so the check can show that the interstitial adds exactly one
        // impression callback.
        int bannerImpressions = listener.impressions.size();
        FAdsObject.interstitialShow("level", "end");
        idle(2);
        assertEquals("0.0015", listener.params.get("ad_interstitial_impression").get("revenue"));
        assertEquals(bannerImpressions + 1, listener.impressions.size());
    }

    @Test
    public void moduleFollowsItsActivityAndIsTornDownWithIt() {
        FAdsObject.fadsEnableBanner(activity, true);
        FAdsObject.bannerShow(activity, "main", "bottom");
        init("");
        idle(1);
        FAdsModule module = FAdsObject.getFAdsInstance();
        // Pausing hides the banner and resuming shows it again; destroying the activity marks the
        // module destroyed, and getFAdsInstance then returns a new module.
        controller.pause();
        assertEquals(0, visibleBanners());
        controller.resume();
        assertEquals(1, visibleBanners());
        controller.pause().stop().destroy();
        assertTrue(module.destroyed);
        assertNotSame(module, FAdsObject.getFAdsInstance());
    }
}

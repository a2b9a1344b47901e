/*
 * Checks FAdsUtil's config handling. applyRemoteConfig reads the section named by the key, picks
 * the phone or tablet block by tabletMode, and turns seconds into milliseconds. writeConfigFile
 * caches only that section in encoded form, and readConfigFile gives JSON back. dpToPx scales by
 * screen density. The test JSON has unquoted keys and single quotes, which the parser is expected
 * to accept.
 */
package com.almedex.fads;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FAdsConfigTest {
    private static final String JSON = "{app:{banner_delay_load:2.5,banner_time_show:10,delay_interstitial_interstitial:3,"
            + "delay_rewarded_interstitial:4,amazonLimitRequest:30,banner_delay_longwaterfall:1,"
            + "interstitial_delay_longwaterfall:2,rewarded_delay_longwaterfall:3,banner_delay_longrequest:4,"
            + "interstitial_delay_longrequest:5,rewarded_delay_longrequest:6,"
            + "configuration_preinitialization:{init_delay_sdk:1.5,networks:[{name:'ogury',params:{id:'o1'}}]},"
            + "waterfalls_delays:{banner_delay:[0.5,2],interstitial_delay:[1],rewarded_delay:[3]},"
            + "filter_events:[{mask:'ad_*',services_deny:['firebase']}],"
            + "phone:{banner_adunit:'pb',interstitial_adunit:'pi',rewarded_adunit:'pr',amazonAppKey:'ak',"
            + "amazonBannerSlotUUID:'bs',amazonInterstitialSlotUUID:'is',amazonInterstitialIsStatic:0,amazonTest:1},"
            + "tablet:{banner_adunit:'tb'}},other:{}}";

    @After
    public void clearRules() {
        // ServiceMaskFilter keeps its rules in static state filled from filter_events; clearing
        // them keeps one test's rules out of the next.
        ServiceMaskFilter.parseRules(null);
    }

    private static FAdsModule.AdConfig parse(String json, String key, boolean tablet) {
        FAdsModule.AdConfig c = new FAdsModule.AdConfig();
        // tabletMode is set before parsing because it decides which device block is read.
        c.tabletMode = tablet;
        return FAdsUtil.applyRemoteConfig(c, json, key);
    }

    @Test
    public void readsThePhoneSectionInMilliseconds() {
        FAdsModule.AdConfig c = parse(JSON, "app", false);
        assertTrue(c.isValid());
        assertEquals("[pb, pi, pr, ak, bs, is]", Arrays.asList(c.adUnitBanner, c.adUnitInterstitial,
                c.adUnitRewarded, c.amazonAppId, c.amazonBannerSlotUuid, c.amazonInterstitialSlotUuid).toString());
        assertFalse(c.amazonInterstitialIsStatic);
        assertTrue(c.amazonTesting);
        // Seconds become milliseconds: banner_delay_load 2.5 gives 2500, and init_delay_sdk 1.5,
        // inside configuration_preinitialization, gives 1500.
        assertArrayEquals(new long[]{2500, 10000, 3000, 4000, 1500, 30000}, new long[]{c.bannerLoadTimeoutMs,
                c.bannerShowTimeoutMs, c.interstitialDelayMs, c.rewardedDelayMs, c.initDelayMs, c.amazonRequestLimitMs});
        assertArrayEquals(new long[]{500, 2000}, c.bannerLoadingSteps);
        assertArrayEquals(new long[]{1000}, c.interstitialLoadingSteps);
        assertArrayEquals(new long[]{3000}, c.rewardedLoadingSteps);
        // The six longwaterfall and longrequest values keep their own unit, 1 to 6, unlike the
        // delays.
        assertArrayEquals(new float[]{1, 2, 3, 4, 5, 6}, new float[]{c.waterfallBannerThreshold,
                c.waterfallInterstitialThreshold, c.waterfallRewardedThreshold, c.requestBannerThreshold,
                c.requestInterstitialThreshold, c.requestRewardedThreshold}, 0);
        assertEquals("{ogury={id=o1}}", c.networkParams.toString());
        // ad_show matches the ad_* mask, so the firebase service is denied for it.
        assertFalse(ServiceMaskFilter.isAllowed("ad_show", "firebase"));
    }

    @Test
    public void readsTheTabletSectionAndNeedsOnlyTheKeyedSection() {
        FAdsModule.AdConfig c = parse(JSON, "app", true);
        assertTrue(c.isValid());
        assertEquals("tb", c.adUnitBanner);
        // A key with no section gives an invalid config, while a section holding only an empty
        // tablet block is valid even in phone mode.
        assertFalse(parse(JSON, "missing", false).isValid());
        assertTrue(parse("{app:{tablet:{}}}", "app", false).isValid());
    }

    @Test
    public void cachesTheKeyedSectionEncoded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FAdsUtil.writeConfigFile(context, JSON, "app");
        String raw = new String(Files.readAllBytes(new File(context.getFilesDir(), "FAdsConfig").toPath()));
        // The stored bytes neither start with a brace nor contain a plain key name, so the file is
        // not plain JSON.
        assertFalse(raw.startsWith("{") || raw.contains("banner_adunit"));
        String read = FAdsUtil.readConfigFile(context);
        // Sections other than the keyed one are not cached.
        assertFalse(read.contains("other"));
        // The read text still has the "app" section at its top, so it parses with the same key.
        FAdsModule.AdConfig c = FAdsUtil.applyRemoteConfig(new FAdsModule.AdConfig(), read, "app");
        assertTrue(c.isValid());
        assertEquals("pb", c.adUnitBanner);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dpToPxUsesTheScreenDensity() throws Exception {
        Field density = FAdsUtil.class.getDeclaredField("cachedDensity");
        density.setAccessible(true);
        // The static cachedDensity is set to 0 before and after the check, the second time in
        // finally, even when the assertion fails.
        density.setFloat(null, 0);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // xhdpi has a density of 2, so 10 dp is 20 px.
            assertEquals(20, FAdsUtil.dpToPx(activity, 10));
        } finally {
            density.setFloat(null, 0);
        }
    }
}

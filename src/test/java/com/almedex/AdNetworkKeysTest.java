/*
 * Fixes the output of AdNetworkKeys. getNetworkName turns an adapter class name into a short
 * network label, and buildNetworkKey joins a label with that network's own params into an
 * underscore-separated key. The cases cover which param wins when several are given and what a
 * missing one becomes: "unknown" for some networks, an empty string for others.
 */
package com.almedex;

import static com.almedex.AdNetworkKeys.buildNetworkKey;
import static com.almedex.AdNetworkKeys.getNetworkName;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AdNetworkKeysTest {
    /**
     * Pairs the varargs as key, value; an odd count reads past the array and throws.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void networkNames() {
        // Null and empty class names both give "unknown".
        assertEquals("unknown", getNetworkName(null));
        assertEquals("unknown", getNetworkName(""));
        assertEquals("admob", getNetworkName("com.mopub.mobileads.GooglePlayServicesBanner"));
        assertEquals("unity", getNetworkName("com.mopub.mobileads.UnityVungleAdapter"));
        assertEquals("mopub_mraid", getNetworkName("com.mopub.mraid.MraidHtmlBanner"));
        assertEquals("inneractive", getNetworkName("com.mopub.mobileads.FyberBanner"));
        assertEquals("smaato", getNetworkName("com.mopub.mobileads.SomaMopubSmaatoInterstitial"));
        assertEquals("ogury", getNetworkName("com.mopub.mobileads.PresageInterstitial"));
        // A class name with no known network keeps its simple name.
        assertEquals("FooInterstitial", getNetworkName("com.mopub.mobileads.FooInterstitial"));
    }

    @Test
    public void lineItemOverridesTheNetworkKey() {
        // A non-empty fads_lineitem replaces the whole key, with no network prefix.
        assertEquals("line7", buildNetworkKey("admob", params("fads_lineitem", "line7", "adUnitID", "u1")));
        assertEquals("facebook_unknown", buildNetworkKey("facebook", params("fads_lineitem", "")));
        assertEquals("facebook_unknown", buildNetworkKey("facebook", params("fads_lineitem", null)));
    }

    @Test
    public void networkKeys() {
        // adUnitID is used over adunit when both are present; adunit alone is used next, and with
        // neither the id part is "unknown".
        assertEquals("admob_a1_u1", buildNetworkKey("admob", params("appid", "a1", "adUnitID", "u1", "adunit", "u2")));
        assertEquals("admob_u2", buildNetworkKey("admob", params("adunit", "u2")));
        assertEquals("admob_unknown", buildNetworkKey("admob", params()));
        // A missing second id leaves an empty part, hence the trailing underscore.
        assertEquals("adcolony_app1_", buildNetworkKey("adcolony", params("appId", "app1")));
        assertEquals("ironsource_k_p_i7", buildNetworkKey("ironsource",
                params("applicationKey", "k", "placementName", "p", "instanceId", "i7")));
        assertEquals("ironsource_i7", buildNetworkKey("ironsource", params("instanceId", "i7")));
        // zoneId is ignored when placementId is present.
        assertEquals("unity_g1_p1", buildNetworkKey("unity", params("gameId", "g1", "placementId", "p1", "zoneId", "z1")));
        assertEquals("mopub_vast_g5", buildNetworkKey("mopub_vast", params("fads_adgroupid", "g5")));
        assertEquals("inmobi_a1_", buildNetworkKey("inmobi", params("accountid", "a1")));
        assertEquals("inmobi_", buildNetworkKey("inmobi", params()));
        assertEquals("hyprmx_", buildNetworkKey("hyprmx", params()));
        // An empty network gives "unknown_unknown" whatever params are passed.
        assertEquals("unknown_unknown", buildNetworkKey("", params("appId", "a1")));
    }

    @Test
    public void eachKeyStartsFromAnEmptyBuilder() {
        // Building keys of different networks in a row checks that no part of one key leaks into
        // the next.
        assertEquals("facebook_p1", buildNetworkKey("facebook", params("placement_id", "p1")));
        assertEquals("facebook_unknown", buildNetworkKey("facebook", params()));
        assertEquals("yandex_b1", buildNetworkKey("yandex", params("blockID", "b1")));
        assertEquals("hyprmx_", buildNetworkKey("hyprmx", params()));
    }
}

/*
 * Tests the static event filter: parseRules takes a JSON array of mask and services_deny entries,
 * and isAllowed says whether an event may go to a service. The cases show that service names match
 * regardless of case, that a mask must match the whole event name, that the star did not cover
 * my-banner, that only the first matching rule counts, and that an empty or null rule list allows
 * everything.
 */
package com.almedex.fads;

import static com.almedex.fads.ServiceMaskFilter.isAllowed;
import static org.junit.Assert.*;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceMaskFilterTest {
    @After
    public void clearRules() {
        // The rules are static, so each test clears them for the next one.
        ServiceMaskFilter.parseRules(null);
    }

    private static void rules(String json) throws Exception {
        ServiceMaskFilter.parseRules(new JSONArray(json));
    }

    @Test
    public void exactAndStarMasksDenyTheListedServices() throws Exception {
        // org.json accepts the single quotes and unquoted keys used here.
        rules("[{mask:'ad_show',services_deny:['Firebase']},{mask:'ad_*_click',services_deny:['adjust']}]");
        assertFalse(isAllowed("ad_show", "FIREBASE"));
        assertTrue(isAllowed("ad_show", "adjust"));
        assertTrue(isAllowed("xad_show", "firebase"));
        assertFalse(isAllowed("ad_banner_click", "adjust"));
        assertTrue(isAllowed("ad_banner_click_x", "adjust"));
        assertTrue(isAllowed("ad_my-banner_click", "adjust"));
    }

    @Test
    public void onlyTheFirstMatchingRuleDecides() throws Exception {
        rules("[{mask:'ad_*',services_deny:['adjust']},{mask:'ad_show',services_deny:['firebase']}]");
        assertTrue(isAllowed("ad_show", "firebase"));
        assertFalse(isAllowed("ad_show", "adjust"));
    }

    @Test
    public void incompleteEntriesAreSkippedAndNoRulesAllowAll() throws Exception {
        // The first two entries each lack a key and are skipped; the complete third entry still
        // applies.
        rules("[{mask:'e'},{services_deny:['s']},{mask:'e',services_deny:['s']}]");
        assertFalse(isAllowed("e", "s"));
        rules("[]");
        assertTrue(isAllowed("e", "s"));
        rules("[{mask:'e',services_deny:['s']}]");
        ServiceMaskFilter.parseRules(null);
        assertTrue(isAllowed("e", "s"));
    }
}

/*
 * Filters analytics events per service, using rules parsed from a JSON array where each rule holds
 * an event-name mask and a list of denied services. parseRules replaces the static rule set, and
 * isAllowed checks one event against it. Everything is allowed when no rules are loaded or when
 * either argument is null.
 */
package com.almedex.fads;

import org.json.JSONArray;
import org.json.JSONObject;

class ServiceMaskFilter {
    static class MaskRule {
        String mask;
        String[] servicesDeny;
    }

    private static MaskRule[] rules;

    /**
     * Rules keep their array index, and an entry lacking "mask" or "services_deny" leaves a null
     * slot that isAllowed skips. If parsing throws partway, the rules built so far stay in effect
     * and false is returned.
     */
    protected static boolean parseRules(JSONArray arr) {
        if (arr == null || arr.length() == 0) {
            // Null or empty input clears any earlier rules.
            rules = new MaskRule[0];
            return false;
        }

        rules = new MaskRule[arr.length()];
        try {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject objMask = arr.getJSONObject(i);
                if (objMask != null && objMask.has("mask") && objMask.has("services_deny")) {
                    MaskRule maskRule = new MaskRule();
                    maskRule.mask = objMask.getString("mask");
                    JSONArray denyArr = objMask.getJSONArray("services_deny");
                    String[] denyStrings = new String[denyArr.length()];
                    for (int j = 0; j < denyArr.length(); j++) {
                        denyStrings[j] = denyArr.getString(j);
                    }
                    maskRule.servicesDeny = denyStrings;
                    rules[i] = maskRule;
                }
            }
        } catch (Exception ex) {
            FAdsUtil.debugLog("error parsing file: " + ex.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Check if event to service allowed
     *
     * @param eventName  event name matched against the rule masks
     * @param service    service name e.g. firebase
     * @return true if allowed
     */
    protected static boolean isAllowed(String eventName, String service) {
        if (rules == null || rules.length == 0 || eventName == null || service == null) {
            return true;
        } else {
            // Only the first matching rule decides: the break ends the scan even when that rule
            // does not deny the service.
            for (MaskRule maskRule : rules) {
                if (maskRule == null)
                    continue;
                if (matchesMask(maskRule.mask, eventName)) {
                    for (int j = 0; j < maskRule.servicesDeny.length; j++) {
                        // Service names are compared ignoring case, so "Firebase" is denied by a
                        // rule listing "firebase".
                        if (service.equalsIgnoreCase(maskRule.servicesDeny[j])) {
                            return false;
                        }
                    }
                    break;
                }
            }
            return true;
        }
    }

    /**
     * In a mask with '*', each '*' matches one or more word characters and the whole name must
     * match, so "ad_*_click" matches "ad_banner_click" but not "ad__click". Other regex characters
     * in the mask keep their regex meaning. Without '*', the name must equal the mask exactly.
     */
    private static boolean matchesMask(String mask, String eventName) {
        boolean isMatch = false;
        if (mask.contains("*")) {
            isMatch = eventName.matches(mask.replace("*", "(\\w+)"));
            FAdsUtil.debugLog(eventName + " is match: " + isMatch);
        } else if (mask.equals(eventName)) {
            isMatch = true;
            FAdsUtil.debugLog(eventName + " is match: " + mask);
        }
        return isMatch;
    }
}

/*
 * Maps an adapter class name to a short lowercase network name, then turns that name plus a map of
 * string parameters into one key string. getNetworkName picks the name by testing fixed substrings
 * in order. buildNetworkKey switches on the same set of names to choose which parameter entries to
 * join. It works in one static StringBuilder that each call clears and rebuilds. Most branches
 * fill a missing id with "unknown", and exceptions while reading parameters are swallowed, so a
 * key is produced whenever networkName is non-null.
 */
package com.almedex;

import java.util.Map;

public class AdNetworkKeys {

    /**
     * Scratch buffer shared by every buildNetworkKey call; it is emptied at the start of each
     * call, and the returned key is a separate String made by toString.
     */
    private static StringBuilder keyBuilder = new StringBuilder();

    /**
     * Checks run top to bottom and the first substring found wins, so order decides the result
     * when a class name holds more than one marker; matching is case-sensitive, so a marker in
     * different case falls through to the last branch.
     */
    public static String getNetworkName(String adapterClassName) {

        // Null or empty input gives "unknown", which has no branch in buildNetworkKey, so it
        // reaches that method's final fallback and becomes "unknownunknown".
        if (adapterClassName == null || adapterClassName.isEmpty()) {
            return "unknown";
        } else if (adapterClassName.contains("AdColony")) {
            return "adcolony";
        } else if (adapterClassName.contains("GooglePlayServices")) {
            return "admob";
        } else if (adapterClassName.contains("AppLovin")) {
            return "applovin";
        } else if (adapterClassName.contains("Facebook")) {
            return "facebook";
        } else if (adapterClassName.contains("IronSource")) {
            return "ironsource";
        } else if (adapterClassName.contains("Unity")) {
            return "unity";
        } else if (adapterClassName.contains("Verizon")) {
            return "verizon";
        } else if (adapterClassName.contains("Vungle")) {
            return "vungle";
        } else if (adapterClassName.contains("Amazon")) {
            return "amazon";
        } else if (adapterClassName.contains("Inneractive")) {
            return "inneractive";
        } else if (adapterClassName.contains("Fyber")) {
            // Two different markers map to the same name, so both build their key from the same
            // parameter entries.
            return "inneractive";
        } else if (adapterClassName.contains("MyTarget")) {
            return "mytarget";
        } else if (adapterClassName.contains("Soma")) {
            return "smaato";
        } else if (adapterClassName.contains("Mraid")) {
            return "mopub_mraid";
        } else if (adapterClassName.contains("Html")) {
            return "mopub_html";
        } else if (adapterClassName.contains("MoPubRewarded")) {
            return "mopub_html";
        } else if (adapterClassName.contains("VastVideo")) {
            return "mopub_vast";
        } else if (adapterClassName.contains("HyprMX")) {
            return "hyprmx";
        } else if (adapterClassName.contains("InMobi")) {
            return "inmobi";
        } else if (adapterClassName.contains("Presage")) {
            return "ogury";
        } else if (adapterClassName.contains("YouAppi")) {
            return "youappi";
        } else if (adapterClassName.contains("Yandex")) {
            return "yandex";
        } else if (adapterClassName.contains("Chartboost")) {
            return "chartboost";
        } else {
            // No marker matched, so every occurrence of the package string is removed and the rest
            // is returned; that package string followed by ".Foo" comes back as "Foo", which
            // matches no branch in buildNetworkKey and goes to its final fallback.
            return adapterClassName.replace("com.mopub.mobileads.", "");
        }
    }

    /**
     * Returns a non-empty "fads_lineitem" value unchanged, otherwise a prefix plus ids for the
     * known names. networkName must be non-null, since the equals calls sit outside any try.
     * params may be null or hold null values, because every read of it is inside a try whose
     * exception is ignored. After such a failure the builder keeps whatever was appended before
     * it.
     */
    public static String buildNetworkKey(String networkName, Map<String, String> params) {

        // Clearing is required because the builder is static; without it the previous call's key
        // would be left at the front of this one.
        keyBuilder.setLength(0);

        /*
         * Returns current lineItem
         */
        try {
            String lineItem;

            // A present, non-empty line item short-circuits everything, and no network prefix is
            // added. If the key maps to null, isEmpty throws and the catch swallows it, so the
            // per-network key is built instead; an empty value also falls through.
            if (params.containsKey("fads_lineitem")) {
                lineItem = params.get("fads_lineitem");
                if (!lineItem.isEmpty()) {
                    return lineItem;
                }
            }
        } catch (Exception e) {
            //NOP
        }

        // This is the two-id pattern most branches follow: the first id, then an underscore only
        // if something was appended, then the second id. With first "a1" and second "z9" the body
        // is "a1_z9"; with only the second it is "z9"; with only the first it is "a1_"; with
        // neither it becomes "unknown". The prefix is inserted at index 0 last, after the body is
        // built.
        if (networkName.equals("adcolony")) {
            try {
                if (params.get("appId") != null) {
                    keyBuilder.append(params.get("appId"));
                }
                if (keyBuilder.length() > 0) {
                    keyBuilder.append("_");
                }
                if (params.get("zoneId") != null) {
                    keyBuilder.append(params.get("zoneId"));
                }
            } catch (Exception e) {
                //NOP
            }
            // This runs after the try, so the fallback also applies when reading params threw
            // before anything was appended; null params gives the prefix followed by "unknown".
            if (keyBuilder.length() == 0) {
                keyBuilder.append("unknown");
            }
            return keyBuilder.insert(0, "adcolony_").toString();
        } else if (networkName.equals("admob")) {
            try {
                if (params.get("appid") != null) {
                    keyBuilder.append(params.get("appid"));
                }
                if (keyBuilder.length() > 0) {
                    keyBuilder.append("_");
                }
                // The second id has two possible entry names; the first non-null one is used and
                // the other is not read.
                if (params.get("adUnitID") != null) {
                    keyBuilder.append(params.get("adUnitID"));
                } else if (params.get("adunit") != null) {
                    keyBuilder.append(params.get("adunit"));
                }
            } catch (Exception e) {
                //NOP
            }
            if (keyBuilder.length() == 0) {
                keyBuilder.append("unknown");
            }
            return keyBuilder.insert(0, "admob_").toString();
        } else if (networkName.equals("applovin")) {
            try {
                if (params.get("sdk_key") != null) {
                    keyBuilder.append(params.get("sdk_key"));
                }
                if (keyBuilder.length() > 0) {
                    keyBuilder.append("_");
                }
                if (params.get("zone_id") != null) {
                    keyBuilder.append(params.get("zone_id"));
                }
            } catch (Exception e) {
                //NOP
            }
            if (keyBuilder.length() == 0) {
                keyBuilder.append("unknown");
            }
            return keyBuilder.insert(0, "applovin_").toString();
        } else if (networkName.equals("facebook")) {
            try {
                if (params.get("placement_id") != null) {
                    keyBuilder.append(params.get("placement_id"));
                }
            } catch (Exception e) {
                //NOP
            }
            if (keyBuilder.length() == 0) {
                keyBuilder.append("unknown");
            }
            return keyBuilder.insert(0, "facebook_").toString();
        } else if (networkName.equals("ironsource")) {
            try {
                if (params.get("applicationKey") != null) {
                    keyBuilder.append(params.get("applicationKey"));
                }
                if (keyBuilder.length() > 0) {
                    keyBuilder.append("_");
                }
                if (params.get("placementName") != null) {
                    keyBuilder.append(params.get("placementName"));
                }
                // This separator test looks at the whole builder, not at whether the second id was
                // present. With only the first id "k" the body becomes "k__", and with only the
                // third id "i" it is just "i".
                if (keyBuilder.length() > 0) {
                    keyBuilder.append("_");
                }
                if (params.get("instanceId") != null) {
                    keyBuilder.append(params.get("instanceId"));
                }
            } catch (Exception e) {
                //NOP
            }
            // Falls back to "unknown" only when none of the three ids was appended.
            if (keyBuilder.length() == 0) {
                keyBuilder.append("unknown");
            }
            return keyBuilder.insert(0, "ironsource_").toString();
        } else if (networkName.equals("unity")) {
            try {
                if (params.get("gameId") != null) {
                    keyBuilder.append(params.get("gameId"));
                }
                if (keyBuilder.length() > 0) {
                    keyBuilder.append("_");
                }
                // As in the earlier branch, the second entry name is read only when the first one
                // is null.
                if (params.get("placementId") != null) {
                    keyBuilder.append(params.get("placementId"));
                } else if (params.get("zoneId") != null) {
                    keyBuilder.append(params.get("zoneId"));
                }
            } catch (Exception e) {
                //NOP
            }
            if (keyBuilder.length() == 0) {
                keyBuilder.append("unknown");
            }
            return keyBuilder.insert(0, "unity_").toString();
        } else if (networkName.equals("verizon")) {
            try {
                if (params.get("siteId") != null) {
                    keyBuilder.append(params.get("siteId"));
                }
                if (keyBuilder.length() > 0) {
                    keyBuilder.append("_");
                }
                if (params.get("placementId") != null) {
                    keyBuilder.append(params.get("placementId"));
                }
            } catch (Exception e) {
                //NOP
            }
            if (keyBuilder.length() == 0) {
                keyBuilder.append("unknown");
            }
            return keyBuilder.insert(0, "verizon_").toString();
        } else if (networkName.equals("vungle")) {
            try {
                if (params.get("appId") != null) {
                    keyBuilder.append(params.get("appId"));
                }
                if (keyBuilder.length() > 0) {
                    keyBuilder.append("_");
                }
                if (params.get("pid") != null) {
                    keyBuilder.append(params.get("pid"));
                }
            } catch (Exception e) {
                //NOP
            }
            if (keyBuilder.length() == 0) {
                keyBuilder.append("unknown");
            }
            return keyBuilder.insert(0, "vungle_").toString();
        } else if (networkName.equals("amazon")) {
            try {
                if (params.get("appKey") != null) {
                    keyBuilder.append(params.get("appKey"));
                }
            } catch (Exception e) {
                //NOP
            }
            if (keyBuilder.length() == 0) {
                keyBuilder.append("unknown");
            }
            return keyBuilder.insert(0, "amazon_").toString();
        } else if (networkName.equals("inneractive")) {
            try {
                if (params.get("appID") != null) {
                    keyBuilder.append(params.get("appID"));
                }
                if (keyBuilder.length() > 0) {
                    keyBuilder.append("_");
                }
                if (params.get("spotID") != null) {
                    keyBuilder.append(params.get("spotID"));
                }
            } catch (Exception e) {
                //NOP
            }
            if (keyBuilder.length() == 0) {
                keyBuilder.append("unknown");
            }
            return keyBuilder.insert(0, "inneractive_").toString();
        } else if (networkName.equals("mytarget")) {
            try {
                if (params.get("slotId") != null) {
                    keyBuilder.append(params.get("slotId"));
                }
            } catch (Exception e) {
                //NOP
            }
            if (keyBuilder.length() == 0) {
                keyBuilder.append("unknown");
            }
            return keyBuilder.insert(0, "mytarget_").toString();
        } else if (networkName.equals("smaato")) {
            try {
                if (params.get("publisherId") != null) {
                    keyBuilder.append(params.get("publisherId"));
                }
                if (keyBuilder.length() > 0) {
                    keyBuilder.append("_");
                }
                if (params.get("adSpaceId") != null) {
                    keyBuilder.append(params.get("adSpaceId"));
                }
            } catch (Exception e) {
                //NOP
            }
            if (keyBuilder.length() == 0) {
                keyBuilder.append("unknown");
            }
            return keyBuilder.insert(0, "smaato_").toString();
        } else if (networkName.equals("mopub_html")) {
            try {
                if (params.get("fads_adgroupid") != null) {
                    keyBuilder.append(params.get("fads_adgroupid"));
                }
            } catch (Exception e) {
                //NOP
            }
            if (keyBuilder.length() == 0) {
                keyBuilder.append("unknown");
            }
            return keyBuilder.insert(0, "mopub_html_").toString();
        } else if (networkName.equals("mopub_mraid")) {
            try {
                if (params.get("fads_adgroupid") != null) {
                    keyBuilder.append(params.get("fads_adgroupid"));
                }
            } catch (Exception e) {
                //NOP
            }
            if (keyBuilder.length() == 0) {
                keyBuilder.append("unknown");
            }
            return keyBuilder.insert(0, "mopub_mraid_").toString();
        } else if (networkName.equals("mopub_vast")) {
            try {
                if (params.get("fads_adgroupid") != null) {
                    keyBuilder.append(params.get("fads_adgroupid"));
                }
            } catch (Exception e) {
                //NOP
            }
            if (keyBuilder.length() == 0) {
                keyBuilder.append("unknown");
            }
            return keyBuilder.insert(0, "mopub_vast_").toString();
        } else if (networkName.equals("hyprmx")) {
            try {
                if (params.get("fads_adgroupid") != null) {
                    keyBuilder.append(params.get("fads_adgroupid"));
                }
            } catch (Exception e) {
                //NOP
            }
            // There is no "unknown" fill here, so with no id the key is just the prefix ending in
            // an underscore.
            return keyBuilder.insert(0, "hyprmx_").toString();
        } else if (networkName.equals("inmobi")) {
            try {
                if (params.get("accountid") != null) {
                    keyBuilder.append(params.get("accountid"));
                }
                if (keyBuilder.length() > 0) {
                    keyBuilder.append("_");
                }
                if (params.get("placementid") != null) {
                    keyBuilder.append(params.get("placementid"));
                }
            } catch (Exception e) {
                //NOP
            }
            // This branch also skips the "unknown" fill. With neither id the key is the bare
            // prefix, and with only the first id "7" the key ends "7_".
            return keyBuilder.insert(0, "inmobi_").toString();
        } else if (networkName.equals("ogury")) {
            try {
                if (params.get("ad_unit_id") != null) {
                    keyBuilder.append(params.get("ad_unit_id"));
                }
            } catch (Exception e) {
                //NOP
            }
            if (keyBuilder.length() == 0) {
                keyBuilder.append("unknown");
            }
            return keyBuilder.insert(0, "ogury_").toString();
        } else if (networkName.equals("youappi")) {
            try {
                if (params.get("adUnitId") != null) {
                    keyBuilder.append(params.get("adUnitId"));
                }
            } catch (Exception e) {
                //NOP
            }
            if (keyBuilder.length() == 0) {
                keyBuilder.append("unknown");
            }
            return keyBuilder.insert(0, "youappi_").toString();
        } else if (networkName.equals("yandex")) {
            try {
                if (params.get("blockID") != null) {
                    keyBuilder.append(params.get("blockID"));
                }
            } catch (Exception e) {
                //NOP
            }
            if (keyBuilder.length() == 0) {
                keyBuilder.append("unknown");
            }
            return keyBuilder.insert(0, "yandex_").toString();
        } else if (networkName.equals("chartboost")) {
            try {
                if (params.get("location") != null) {
                    keyBuilder.append(params.get("location"));
                }
            } catch (Exception e) {
                //NOP
            }
            if (keyBuilder.length() == 0) {
                keyBuilder.append("unknown");
            }
            return keyBuilder.insert(0, "chartboost_").toString();
        } else if (networkName.isEmpty()) {
            if (keyBuilder.length() == 0) {
                return "unknown_unknown";
            } else {
                return keyBuilder.insert(0, "unknown_").toString();
            }
        }

        // Any other name reaches here with an empty builder, such as "unknown" from getNetworkName
        // or an unmatched class name. The result is the name followed directly by "unknown" with
        // no separator, so "Foo" gives "Foounknown".
        if (keyBuilder.length() == 0) {
            keyBuilder.append("unknown");
        }
        return keyBuilder.insert(0, networkName).toString();
    }
}

// Stand-in for the Verizon ads SDK's entry point: it keeps the last privacy data it was given,
// through the obfuscated name that the code uses.
package com.verizon.ads;

import java.util.Map;

public class VASAds {
    public static Map<String, Object> privacyData;

    public static void a(Map<String, Object> data) {
        privacyData = data;
    }
}

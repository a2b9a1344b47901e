// Stand-in for the MoPub SDK's ad server response, which a test builds and serves through
// AdViewController.serveResponse.
package com.mopub.network;

import java.util.Map;

public class AdResponse {
    private final String baseAdClassName;
    private final Map<String, String> serverExtras;
    private final ImpressionData impressionData;

    /** baseAdClassName is the adapter class that served the ad, older MoPub's custom event. */
    public AdResponse(String baseAdClassName,
                      Map<String, String> serverExtras,
                      ImpressionData impressionData) {
        this.baseAdClassName = baseAdClassName;
        this.serverExtras = serverExtras;
        this.impressionData = impressionData;
    }

    public String getCustomEventClassName() {
        return baseAdClassName;
    }

    public String getBaseAdClassName() {
        return baseAdClassName;
    }

    public Map<String, String> getServerExtras() {
        return serverExtras;
    }

    public ImpressionData getImpressionData() {
        return impressionData;
    }
}

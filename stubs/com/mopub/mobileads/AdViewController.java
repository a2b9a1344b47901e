// Stand-in for the MoPub SDK's ad view controller: it holds the ad server's answer to the last
// successful load, of which there is none here until a test serves one.
package com.mopub.mobileads;

import com.mopub.network.AdResponse;

public class AdViewController {
    private static AdResponse servedResponse;
    private AdResponse adResponse;

    /** Test hook: sets what the ad server answers to the loads that succeed from now on. */
    public static void serveResponse(AdResponse response) {
        servedResponse = response;
    }

    void takeServedResponse() {
        adResponse = servedResponse;
    }

    public AdResponse getAdResponse() {
        return adResponse;
    }
}

// Stand-in for the Amazon ad SDK's ad size: the width and height of an ad to bid on, in a slot.
package com.amazon.device.ads;

import org.json.JSONObject;

public class DTBAdSize {
    final int width;
    final int height;
    final String slotUUID;
    JSONObject pubSettings;

    public DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }

    public void setPubSettings(JSONObject pubSettings) {
        this.pubSettings = pubSettings;
    }

    /** A full-screen display slot, taken here as a phone's 320x480. */
    public static class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotUUID) {
            super(320, 480, slotUUID);
        }
    }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int width, int height, String slotUUID) {
            super(width, height, slotUUID);
        }
    }
}

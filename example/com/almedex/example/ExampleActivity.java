/*
 * Shows how a client Activity hooks into FAdsObject: onCreate registers the Activity as the
 * listener, turns logging and all three ad formats on, hands over the JSON config, then asks for a
 * banner. Every listener callback only prints what it receives, so the output traces the events
 * the module raises.
 */
package com.almedex.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.almedex.fads.FAdsListener;
import com.almedex.fads.FAdsObject;

import java.util.HashMap;

/**
 * A client app's Activity: it hands itself to FAds as the listener and prints what FAds tells it.
 */
public class ExampleActivity extends Activity implements FAdsListener {

    /** A plain config, with made-up ids, in the form that FAds reads. */
    static final String CONFIG = "{\"android\":{"
            + "\"phone\":{\"banner_adunit\":\"example-banner-phone\",\"interstitial_adunit\":\"example-interstitial-phone\","
            + "\"rewarded_adunit\":\"example-rewarded-phone\",\"amazonAppKey\":\"example-amazon-app\","
            + "\"amazonBannerSlotUUID\":\"example-banner-slot\",\"amazonInterstitialSlotUUID\":\"example-interstitial-slot\"},"
            + "\"tablet\":{\"banner_adunit\":\"example-banner-tablet\",\"interstitial_adunit\":\"example-interstitial-tablet\","
            + "\"rewarded_adunit\":\"example-rewarded-tablet\",\"amazonAppKey\":\"example-amazon-app\","
            + "\"amazonBannerSlotUUID\":\"example-banner-slot\",\"amazonInterstitialSlotUUID\":\"example-interstitial-slot\"},"
            + "\"waterfalls_delays\":{\"banner_delay\":[5,10],\"interstitial_delay\":[5,10],\"rewarded_delay\":[5,10]},"
            + "\"filter_events\":[{\"mask\":\"ad_banner_*\",\"services_deny\":[\"facebook\"]}],"
            + "\"logging_state\":1}}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set before the config is applied, so callbacks raised during
        // initialization already have a receiver.
        FAdsObject.setListener(this);
        FAdsObject.setLog(true);
        FAdsObject.fadsEnableBanner(this, true);
        FAdsObject.fadsEnableInterstitial(this, true);
        FAdsObject.fadsEnableRewarded(this, true);
        // CONFIG's only top-level section is "android", the key passed here.
        FAdsObject.initializeConfig(this, CONFIG, "android");
        FAdsObject.bannerShow(this, "main", "bottom");
    }

    @Override
    public void FAdsEvent(String event, HashMap<String, String> params, String provider) {
        // A null provider adds nothing to the line; otherwise it is the label of the analytics
        // provider the event is meant for.
        System.out.println("event " + event + " " + params + (provider == null ? "" : " for " + provider));
    }

    @Override
    public Activity FAdsMoPubInitialized(String privacyPolicyLink, String vendorListLink) {
        System.out.println("initialized, privacy policy: " + privacyPolicyLink + ", vendor list: " + vendorListLink);
        // Returning the Activity lets initialization go on; a null return would stop it.
        return this;
    }

    @Override
    public void FAdsBannerPosition(View banner, int width, int height) {
        System.out.println("banner position " + width + "x" + height);
    }

    @Override
    public void onImpressionCallbackReceived(String impressionJson) {
        System.out.println("impression " + impressionJson);
    }
}

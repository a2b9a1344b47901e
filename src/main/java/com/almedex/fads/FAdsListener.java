package com.almedex.fads;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;

/**
 * Callbacks of the module to the client app, set through {@link FAdsObject#setListener}.
 */
public interface FAdsListener {
    /**
     * @param provider null, or the label of the {@link AnalyticsProvider} the event is meant for
     */
    void FAdsEvent(String event, HashMap<String, String> params, String provider);

    /**
     * @return the app's Activity; null stops the initialization
     */
    Activity FAdsMoPubInitialized(String privacyPolicyLink, String vendorListLink);

    void FAdsBannerPosition(View banner, int width, int height);

    void onImpressionCallbackReceived(String impressionJson);
}

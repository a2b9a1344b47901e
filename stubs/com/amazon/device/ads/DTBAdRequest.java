// Stand-in for the Amazon ad SDK's bid request: it answers on the main looper, failing where no
// app id was registered or a slot is empty, else with MoPub keywords made from the sizes asked for.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class DTBAdRequest {
    private DTBAdSize[] sizes = {};

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(final DTBAdCallback callback) {
        String failure = sizes.length == 0 ? "No ad size given" : null;
        StringBuilder keywords = new StringBuilder();
        for (DTBAdSize size : sizes) {
            if (TextUtils.isEmpty(size.slotUUID)) {
                failure = "No slot UUID given";
            }
            keywords.append(keywords.length() == 0 ? "" : ",")
                    .append("amzn_b=").append(size.slotUUID)
                    .append(",amzn_h=").append(size.width).append('x').append(size.height);
        }
        if (TextUtils.isEmpty(AdRegistration.appId)) {
            failure = "No app id registered";
        }
        final AdError error = failure == null ? null : new AdError(failure);
        final DTBAdResponse response = new DTBAdResponse(keywords.toString());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                callback.onFailure(error);
            } else {
                callback.onSuccess(response);
            }
        });
    }
}

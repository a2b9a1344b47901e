// Stand-in for the Vungle SDK: it keeps the app id it was last started with and answers on the
// main looper, with an error where the app id is empty.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

public class Vungle {
    public static String appId;

    public static void init(String appId, Context context, final InitCallback callback) {
        Vungle.appId = appId;
        final boolean hasAppId = !TextUtils.isEmpty(appId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (hasAppId) {
                callback.onSuccess();
            } else {
                callback.onError(new VungleException());
            }
        });
    }
}

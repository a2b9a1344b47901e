// Stand-in for the MoPub SDK's rewarded ads: a load answers on the main looper as the
// interstitial's does; a show, with no one here to watch the ad, reports it started, completed
// with the ad server's reward, and closed.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public class MoPubRewardedAds {
    private static final Set<String> loadedAdUnitIds = new HashSet<>();
    private static MoPubRewardedAdListener rewardedAdListener;
    private static MoPubReward reward = new MoPubReward("", 0);

    public static void setRewardedAdListener(MoPubRewardedAdListener listener) {
        rewardedAdListener = listener;
    }

    /** Test hook: sets the ad server's reward; at first MoPub's "no reward", "" and 0. */
    public static void setReward(String label, int amount) {
        reward = new MoPubReward(label, amount);
    }

    /** Test hook: forgets the loaded ads, the reward and the listener. */
    public static void resetForTest() {
        loadedAdUnitIds.clear();
        setReward("", 0);
        rewardedAdListener = null;
    }

    public static void loadRewardedAd(final String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            tell(listener -> listener.onRewardedAdLoadFailure(adUnitId,
                    MoPubErrorCode.MISSING_AD_UNIT_ID));
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> loadedAdUnitIds.add(adUnitId));
        tell(listener -> listener.onRewardedAdLoadSuccess(adUnitId));
    }

    public static boolean hasRewardedAd(String adUnitId) {
        return loadedAdUnitIds.contains(adUnitId);
    }

    public static void showRewardedAd(final String adUnitId) {
        if (!loadedAdUnitIds.remove(adUnitId)) {
            return;
        }
        final MoPubReward given = reward;
        tell(listener -> listener.onRewardedAdStarted(adUnitId));
        tell(listener -> listener.onRewardedAdCompleted(Collections.singleton(adUnitId), given));
        tell(listener -> listener.onRewardedAdClosed(adUnitId));
    }

    private static void tell(final Consumer<MoPubRewardedAdListener> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (rewardedAdListener != null) {
                callback.accept(rewardedAdListener);
            }
        });
    }
}

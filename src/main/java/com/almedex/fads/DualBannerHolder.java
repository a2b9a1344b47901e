/*
 * Keeps two MediatedBannerView instances in one container and shows one while the other loads, so
 * a fresh banner can replace the visible one without a blank gap. When a banner reports it is
 * ready, its onAdReady calls updateBanner. updateBanner swaps only when isReadyToSwap holds and
 * either the current banner is replaceable or the first swap is still pending. After each swap,
 * two tasks are posted on the main-looper handler: one reloads the hidden banner after the load
 * time, and one marks the shown banner replaceable after the show time. Hiding, pausing and
 * destroying drop these tasks by clearing the handler queue.
 */
package com.almedex.fads;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holder of 2 banner ad unit for smooth refresh
 */
class DualBannerHolder {

    private Activity activity;
    private Handler handler;
    private MediatedBannerView bannerA;
    private MediatedBannerView bannerB;
    private ViewGroup container;
    /**
     * The banner that is, or would be, visible; it starts as bannerA and changes only in
     * swapBanners.
     */
    private MediatedBannerView currentBanner;
    private boolean refreshActive;
    /**
     * The last params set on either banner, shared by both. They are reused when views are
     * re-added and on every swap.
     */
    private ViewGroup.LayoutParams layoutParams;
    /**
     * True until the first swap, so the first ready banner can take over even when the current one
     * is not marked replaceable.
     */
    private boolean needsSwap = true;
    private boolean paused;
    /**
     * The last visibility requested through setVisibilityState. Pausing does not change it, so
     * resumeRefresh can show the banner again.
     */
    private boolean shown;
    /**
     * Starts false, so no reload and no swap happen here until it is enabled.
     */
    private boolean autoRefreshEnabled = false;
    /**
     * Its state is cleared in destroyBanners.
     */
    private final ResponseIdTracker responseIdTracker = new ResponseIdTracker();

    /**
     * Constructor
     *
     * @param activity  Current Android Activity.
     * @param container Layout for banner ad unit.
     * @param config    Configuration of all adverts.
     * @param listener  FAdsListener for banner ad feedback
     */
    protected DualBannerHolder(final Activity activity, final ViewGroup container,
                               final FAdsModule.AdConfig config, FAdsListener listener) {
        this.activity = activity;
        this.handler = new Handler(activity.getMainLooper());
        this.refreshActive = false;
        // Each subclass marks itself not replaceable when ready, then offers itself for a swap.
        // Its setLayoutParams override records the params and forces bottom-center gravity and its
        // own banner size onto that shared object.
        this.bannerA = new MediatedBannerView(activity, config, listener) {
            @Override
            protected void onAdReady() {
                setReplaceable(false);
                updateBanner(bannerA);
            }

            @Override
            public void setLayoutParams(ViewGroup.LayoutParams params) {
                super.setLayoutParams(params);

                layoutParams = params;
                applyGravity(layoutParams);
                applySize(layoutParams, bannerA);
            }
        };
        bannerA.setVisibility(View.INVISIBLE);
        this.bannerB = new MediatedBannerView(activity, config, listener) {
            @Override
            protected void onAdReady() {
                setReplaceable(false);
                updateBanner(bannerB);
            }

            @Override
            public void setLayoutParams(ViewGroup.LayoutParams params) {
                super.setLayoutParams(params);

                layoutParams = params;
                applyGravity(layoutParams);
                applySize(layoutParams, bannerB);
            }
        };
        bannerB.setVisibility(View.INVISIBLE);
        setAdUnitId(config.adUnitBanner);
        setRefreshIntervals(config.bannerLoadTimeoutMs, config.bannerShowTimeoutMs);
        // The banners' own auto refresh is turned off; reloads come from this holder's posted
        // tasks and from setRefreshActive.
        bannerA.setAutorefreshEnabled(false);
        bannerB.setAutorefreshEnabled(false);
        this.currentBanner = bannerA;
        attachTo(container);
    }

    public void setPlacement(String placement) {
        if (bannerA != null) {
            bannerA.setPlacement(placement);
        }
        if (bannerB != null) {
            bannerB.setPlacement(placement);
        }
    }

    public void setTag(String tag) {
        if (bannerA != null) {
            bannerA.setTagName(tag);
        }
        if (bannerB != null) {
            bannerB.setTagName(tag);
        }
    }

    public void setAutoRefreshEnabled(boolean enabled) {
        this.autoRefreshEnabled = enabled;
    }

    /**
     * Loads bannerA whichever banner is current.
     */
    public void refreshIfEnabled() {
        if (autoRefreshEnabled) {
            bannerA.loadBanner();
        }
    }

    /**
     * Stored params are re-applied to both banners when attaching to a container after they were
     * first set.
     */
    protected void attachTo(ViewGroup view) {
        this.container = view;
        container.addView(bannerA);
        container.addView(bannerB);
        if (layoutParams != null) {
            bannerA.setLayoutParams(layoutParams);
            bannerB.setLayoutParams(layoutParams);
        }
    }

    protected void setAdUnitId(String adUnitId) {
        bannerA.setAdUnitId(adUnitId);
        bannerB.setAdUnitId(adUnitId);
    }

    private void updateBanner(final MediatedBannerView banner) {
        if (!isReadyToSwap()) {
            return;
        }
        // When the container no longer holds exactly two children, it is rebuilt with both banners
        // hidden, and the current banner is shown again if the holder is shown.
        if (layoutParams != null && container.getChildCount() != 2) {
            FAdsUtil.debugLog("banner layout's children count: " + container.getChildCount() +
                    "\nResetting layout...");
            container.removeAllViews();
            if (bannerA.getParent() == null) {
                container.addView(bannerA, layoutParams);
                bannerA.setVisibility(View.INVISIBLE);
            }
            if (bannerB.getParent() == null) {
                container.addView(bannerB, layoutParams);
                bannerB.setVisibility(View.INVISIBLE);
            }
            if (shown) {
                getCurrentBanner().setVisibility(View.VISIBLE);
            }
        }
        // The banner that became ready must differ from the current one; a ready current banner
        // causes no swap.
        if ((currentBanner.isReplaceable() || needsSwap) && !banner.equals(currentBanner)) {
            needsSwap = false;
            swapBanners();
        }
    }

    /**
     * A swap happens only when the other banner is loaded. Otherwise nothing changes until the
     * other banner's onAdReady or the next replaceable timer. Example: A is current and B is
     * loaded, so A is hidden and marked not loaded, B becomes visible, A reloads after B's load
     * time, and after B's show time B becomes replaceable and the swap is tried again.
     */
    private void swapBanners() {
        if (currentBanner == null) {
            currentBanner = bannerA;
        } else if (currentBanner.equals(bannerA) && bannerB.isLoaded()) {
            bannerA.setLoaded(false);
            bannerA.setReplaceable(false);
            bannerB.setReplaceable(false);
            // Visibility is switched only while the outgoing banner is attached to a parent;
            // currentBanner changes either way.
            if (bannerA.getParent() != null) {
                bannerA.setVisibility(View.INVISIBLE);
                bannerB.setLayoutParams(layoutParams);
                bannerB.setVisibility(View.VISIBLE);
            }
            FAdsUtil.debugLog("banner swap uuid = " + bannerA.requestId + " to banner uuid = " + bannerB.requestId);
            currentBanner = bannerB;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (autoRefreshEnabled) {
                        bannerA.loadBanner();
                    }
                }
            }, currentBanner.getLoadTimeMs());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // currentBanner is read when the task runs, so it marks whichever banner is
                    // shown at that moment.
                    currentBanner.setReplaceable(true);
                    if (isReadyToSwap()) {
                        swapBanners();
                    }
                }
            }, currentBanner.getShowTimeMs());
            // The impression is tracked for the banner that has just become current.
            currentBanner.trackImpression();
        } else if (currentBanner.equals(bannerB) && bannerA.isLoaded()) {
            bannerB.setLoaded(false);
            bannerA.setReplaceable(false);
            bannerB.setReplaceable(false);
            if (bannerB.getParent() != null) {
                bannerB.setVisibility(View.INVISIBLE);
                bannerA.setLayoutParams(layoutParams);
                bannerA.setVisibility(View.VISIBLE);
            }
            FAdsUtil.debugLog("banner swap uuid = " + bannerB.requestId + " to banner uuid = " + bannerA.requestId);
            currentBanner = bannerA;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (autoRefreshEnabled) {
                        bannerB.loadBanner();
                    }
                }
            }, currentBanner.getLoadTimeMs());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentBanner.setReplaceable(true);
                    if (isReadyToSwap()) {
                        swapBanners();
                    }
                }
            }, currentBanner.getShowTimeMs());
            currentBanner.trackImpression();
        }
    }

    protected void setVisibilityState(int state) {
        this.shown = (state == View.VISIBLE);
        applyVisibility(state);
    }

    /**
     * Only the current banner's visibility is set. A non-visible state stops refresh, and a
     * visible state starts it; stateChanged only controls the log lines.
     */
    private void applyVisibility(int state) {
        boolean stateChanged = (state != currentBanner.getVisibility());
        currentBanner.setVisibility(state);
        if (state != View.VISIBLE) {
            setRefreshActive(false);
            if (stateChanged) {
                FAdsUtil.debugLog("banner hide with uuid = " + currentBanner.requestId);
            }
        } else {
            setRefreshActive(true);
            if (stateChanged) {
                FAdsUtil.debugLog("banner show with uuid = " + currentBanner.requestId);
            }
        }
    }

    /**
     * Auto refresh is disabled and both banners deactivated before they are destroyed, and the
     * handler queue is cleared last so no posted reload or swap reaches a destroyed banner.
     */
    protected void destroyBanners() {
        setAutoRefreshEnabled(false);
        bannerA.setActive(false);
        bannerB.setActive(false);
        bannerA.destroy();
        bannerB.destroy();
        container.removeAllViews();
        handler.removeCallbacksAndMessages(null);
        responseIdTracker.clearAll();
    }

    protected MediatedBannerView getCurrentBanner() {
        return currentBanner;
    }

    protected Activity getActivity() {
        return this.activity;
    }

    protected void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * All four conditions must hold: refresh active, current banner visible, not paused, and auto
     * refresh enabled.
     */
    private boolean isReadyToSwap() {
        return refreshActive
                && getCurrentBanner().getVisibility() == View.VISIBLE
                && !paused
                && autoRefreshEnabled;
    }

    /**
     * Only on a change from inactive to active is the current banner marked replaceable and are
     * both banners activated; then the other banner is swapped in at once if loaded, or asked to
     * load when auto refresh is on. Every inactive call clears the queue and deactivates both
     * banners, even when refresh was already inactive.
     */
    private void setRefreshActive(boolean active) {
        if (active && !refreshActive) {
            currentBanner.setReplaceable(true);                     // force select ad from available banners
            if (bannerA != null) {
                bannerA.setActive(true);
            }
            if (bannerB != null) {
                bannerB.setActive(true);
            }
            if (currentBanner.equals(bannerB)) {                    // current banner is B
                if (bannerA.isLoaded()) {                           // A1 is loaded
                    swapBanners();                                  // swap to A1
                } else if (autoRefreshEnabled) {                           // A1 is not loaded - waiting for load
                    bannerA.loadBanner();
                }
            } else if (currentBanner.equals(bannerA)) {             // current banner is A
                if (bannerB != null) {
                    if (bannerB.isLoaded()) {                       // B1 is loaded
                        swapBanners();                              // swap to B1
                    } else if (autoRefreshEnabled) {                       // B1 is not loaded - waiting for load
                        bannerB.loadBanner();
                    }
                }
                FAdsUtil.debugLog("second banner is null = " + (bannerB == null));
            }
        }
        if (!active) {                        // reset refresh timer in case of banner is INVISIBLE or banner has been destroyed
            handler.removeCallbacksAndMessages(null);
            if (bannerA != null) {
                bannerA.setActive(false);
            }
            if (bannerB != null) {
                bannerB.setActive(false);
            }
        }
        if (active != refreshActive) {
            FAdsUtil.debugLog("auto refresh = " + active);
        }
        this.refreshActive = active;
    }

    protected void pauseRefresh() {
        paused = true;
        if (bannerA != null) {
            bannerA.setActive(false);
        }
        if (bannerB != null) {
            bannerB.setActive(false);
        }
        handler.removeCallbacksAndMessages(null);
        // Hiding goes through applyVisibility, not setVisibilityState, so shown stays true for
        // resumeRefresh.
        if (shown) {
            applyVisibility(View.INVISIBLE);
        }
    }

    protected void resumeRefresh() {
        paused = false;
        if (bannerA != null) {
            bannerA.setActive(true);
        }
        if (bannerB != null) {
            bannerB.setActive(true);
        }
        // When the holder is not shown, resuming only reactivates the banners; nothing becomes
        // visible and no refresh starts.
        if (shown) {
            applyVisibility(View.VISIBLE);
        }
    }

    protected void setRefreshIntervals(long loadTimeoutMs, long showTimeoutMs) {
        bannerA.setTimeouts(loadTimeoutMs, showTimeoutMs);
        bannerB.setTimeouts(loadTimeoutMs, showTimeoutMs);
    }

    protected void setListener(FAdsListener listener) {
        if (bannerA != null) {
            bannerA.setListener(listener);
        }
        if (bannerB != null) {
            bannerB.setListener(listener);
        }
    }

    /**
     * Params that are not FrameLayout.LayoutParams throw ClassCastException, which is caught and
     * logged, leaving width and height unchanged.
     */
    private void applySize(ViewGroup.LayoutParams params, MediatedBannerView banner) {
        try {
            ((FrameLayout.LayoutParams) params).width = banner.getBannerWidth();
            ((FrameLayout.LayoutParams) params).height = banner.getBannerHeight();
        } catch (Exception e) {
            FAdsUtil.debugLog("banner setUpWidthParams = " + e.getLocalizedMessage());
        }
    }

    /**
     * The same cast rule applies here: gravity is set only on FrameLayout params, and other params
     * are logged and left unchanged.
     */
    private void applyGravity(ViewGroup.LayoutParams params) {
        try {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } catch (Exception e) {
            FAdsUtil.debugLog("banner setUpGravity = " + e.getLocalizedMessage());
        }
    }

}

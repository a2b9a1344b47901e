package app.vast.callbacks

import com.hyprmx.android.sdk.activity.HyprMXBaseViewController
import com.hyprmx.android.sdk.analytics.AdClosedAction

/**
 * Reports the ad as closed through the native close button.
 *
 * @receiver [HyprMXBaseViewController] the current controller
 */
internal suspend fun HyprMXBaseViewController.nativeCloseButtonCoroutine() {
    // Passes NATIVE_CLOSE_BUTTON as the reason the ad was closed.
    this.a(
        AdClosedAction.NATIVE_CLOSE_BUTTON
    )
}

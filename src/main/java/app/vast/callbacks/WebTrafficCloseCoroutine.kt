package app.vast.callbacks

import com.hyprmx.android.sdk.activity.HyprMXWebTrafficViewController
import com.hyprmx.android.sdk.analytics.AdClosedAction

/**
 * Reports the web traffic ad as closed with [AdClosedAction.UNKNOWN].
 *
 * @receiver [HyprMXWebTrafficViewController] the current controller
 */
internal suspend fun HyprMXWebTrafficViewController.webTrafficCloseCoroutine() {
    // The reason is UNKNOWN here, unlike the native close button's NATIVE_CLOSE_BUTTON.
    a(
        AdClosedAction.UNKNOWN
    )
}

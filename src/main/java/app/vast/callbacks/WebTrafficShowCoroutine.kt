package app.vast.callbacks

import com.hyprmx.android.sdk.activity.HyprMXWebTrafficViewController
import com.hyprmx.android.sdk.analytics.AdClosedAction

/**
 * Calls d(true) on the controller, then reports the ad as closed with [AdClosedAction.UNKNOWN].
 *
 * @receiver [HyprMXWebTrafficViewController] the current controller
 */
internal suspend fun HyprMXWebTrafficViewController.webTrafficShowCoroutine() {
    // d(true) finishes before the close is reported, since both run in order here.
    d(true)

    a(
        AdClosedAction.UNKNOWN
    )
}

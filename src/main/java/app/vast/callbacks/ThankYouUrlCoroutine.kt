package app.vast.callbacks

import com.hyprmx.android.sdk.activity.HyprMXVastViewController
import com.hyprmx.android.sdk.analytics.AdClosedAction

/**
 * Reports the ad as closed with [AdClosedAction.UNKNOWN].
 *
 * @receiver [HyprMXVastViewController] the current controller
 */
internal suspend fun HyprMXVastViewController.thankYouUrlCoroutine() {
    // f(true) finishes before the close is reported with UNKNOWN.
    f(true)
    a(AdClosedAction.UNKNOWN)
}

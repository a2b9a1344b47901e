package app.vast.callbacks

import com.hyprmx.android.sdk.activity.HyprMXVastViewController
import app.media.VastErrorType
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Waits 8 seconds and exits the ad if the thank you page has not finished loading by then.
 *
 * @receiver [HyprMXVastViewController] the current controller
 */
internal suspend fun HyprMXVastViewController.thankYouPageTimeoutCoroutine() = coroutineScope {
    delay(8000)
    // Any progress other than 100 after the 8000 ms wait counts as a failed page load.
    if (isActive && U().progress != 100) {
        ah.sendClientError(
            VastErrorType.HYPRErrorExitingAd,
            "Error loading the thank you page for vast.",
            2
        )
        Y()
    }
}

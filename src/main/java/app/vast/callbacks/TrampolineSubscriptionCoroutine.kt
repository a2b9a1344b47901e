package app.vast.callbacks

import com.hyprmx.android.sdk.activity.HyprMXWebTrafficViewController
import kotlinx.coroutines.channels.consumeEach

/**
 * Forwards every element received on the trampoline channel to the controller.
 *
 * @receiver [HyprMXWebTrafficViewController] the current controller
 */
internal suspend fun HyprMXWebTrafficViewController.trampolineSubscriptionCoroutine() {
    // consumeEach suspends until the channel closes, and cancels the channel if this coroutine
    // ends early.
    ao.consumeEach {
        a(it)
    }
}

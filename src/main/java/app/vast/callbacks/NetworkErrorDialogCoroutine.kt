package app.vast.callbacks

import app.vast.close.AdClosedHandler
import com.hyprmx.android.sdk.activity.HyprMXBaseViewController
import com.hyprmx.android.sdk.analytics.AdClosedAction

/**
 * Reports the ad as closed from the network error dialog's OK button, then calls L().
 *
 * @receiver [HyprMXBaseViewController] the current controller
 */
internal suspend fun HyprMXBaseViewController.networkErrorDialogCoroutine() {
    (T() as AdClosedHandler).onAdClosed(
        AdClosedAction.ERROR_DIALOG_OK
    )
    // L() runs only after onAdClosed has returned.
    L()
}

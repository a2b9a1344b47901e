/*
 * Runs close-related coroutines of the three HyprMX view controllers under runTest and compares
 * each controller's recorded calls with an exact ordered list. The vast case expects a
 * HYPRErrorExitingAd client error with code 2 first. The web traffic case expects the two strings
 * sent before close() to come last, in send order.
 */
package app.vast.callbacks

import android.webkit.WebView
import com.hyprmx.android.sdk.activity.HyprMXBaseViewController
import com.hyprmx.android.sdk.activity.HyprMXVastViewController
import com.hyprmx.android.sdk.activity.HyprMXWebTrafficViewController
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CloseCallbacksTest {
    @Test
    fun closeCallbacksReachTheControllers() = runTest {
        // Each controller gets the TestScope, so its delays run on runTest's virtual clock without
        // real waiting.
        val base = HyprMXBaseViewController(this)
        base.nativeCloseButtonCoroutine()
        base.networkErrorDialogCoroutine()
        assertEquals(listOf("a(NATIVE_CLOSE_BUTTON)", "onAdClosed(ERROR_DIALOG_OK)", "L()"), base.calls)

        // The page never loads, so the 8 s thank-you timeout exits the ad.
        val vast = HyprMXVastViewController(this, WebView(RuntimeEnvironment.getApplication()), "ad1")
        vast.thankYouPageTimeoutCoroutine()
        vast.thankYouUrlCoroutine()
        assertEquals(
            listOf("sendClientError(HYPRErrorExitingAd, Error loading the thank you page for vast., 2)", "Y()", "f(true)", "a(UNKNOWN)"),
            vast.calls
        )

        val webTraffic = HyprMXWebTrafficViewController(this)
        webTraffic.webTrafficCloseCoroutine()
        webTraffic.webTrafficShowCoroutine()
        webTraffic.ao.send("first")
        webTraffic.ao.send("second")
        webTraffic.ao.close()
        webTraffic.trampolineSubscriptionCoroutine()
        assertEquals(listOf("a(UNKNOWN)", "d(true)", "a(UNKNOWN)", "a(first)", "a(second)"), webTraffic.calls)
    }
}

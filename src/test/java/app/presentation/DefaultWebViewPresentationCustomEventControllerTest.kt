/*
 * Checks that each of the five controller calls becomes one evaluateJavascript script dispatching
 * a hyprAdPresentationChanged CustomEvent, in call order, with a snake_case detail. The WebView
 * subclass records the scripts instead of running them.
 */
package app.presentation

import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DefaultWebViewPresentationCustomEventControllerTest {
    @Test
    fun sendsTheFiveEventsToThePage() {
        val scripts = mutableListOf<String>()
        val webView = object : WebView(RuntimeEnvironment.getApplication()) {
            override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
                scripts += script
            }
        }
        DefaultWebViewPresentationCustomEventController(webView, CoroutineScope(Job())).apply {
            sendAdClosed()
            sendSharingPresented()
            sendSharingClosed()
            sendAppPaused()
            sendAppResumed()
        }
        // The main looper is idled before asserting, so any work posted there has run and recorded
        // its script.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(
            listOf("ad_closed", "sharing_presented", "sharing_closed", "app_paused", "app_resumed")
                .map { "window.dispatchEvent(new CustomEvent('hyprAdPresentationChanged', { detail: '$it' }));" },
            scripts
        )
    }
}

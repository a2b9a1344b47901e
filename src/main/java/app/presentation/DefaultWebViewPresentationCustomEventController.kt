/*
 * Reports ad presentation changes to web content by sending a hyprAdPresentationChanged event
 * through a WebViewEventSender. Each method sends a different detail string. Each send is launched
 * as a coroutine in the supplied scope, named after this class, so the method returns before the
 * event is delivered. Sends launched after the scope is cancelled do not run.
 */
package app.presentation

import android.annotation.TargetApi
import android.os.Build
import android.webkit.WebView
import app.media.WebViewEventSender
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

@TargetApi(Build.VERSION_CODES.KITKAT)
class DefaultWebViewPresentationCustomEventController(
    webView: WebView,
    scope: CoroutineScope
) : PresentationCustomEventController, CoroutineScope by scope + CoroutineName("DefaultWebViewPresentationCustomEventController") {
    private val eventSender = WebViewEventSender(webView)
    override fun sendAdClosed() {
        // The main dispatcher is used because WebView calls must run on the main thread.
        launch(Dispatchers.Main) {
            eventSender.sendEvent("hyprAdPresentationChanged", "ad_closed")
        }
    }

    override fun sendSharingPresented() {
        launch(Dispatchers.Main) {
            eventSender.sendEvent("hyprAdPresentationChanged", "sharing_presented")
        }
    }

    override fun sendSharingClosed() {
        launch(Dispatchers.Main) {
            eventSender.sendEvent("hyprAdPresentationChanged", "sharing_closed")
        }
    }

    override fun sendAppPaused() {
        launch(Dispatchers.Main) {
            eventSender.sendEvent("hyprAdPresentationChanged", "app_paused")
        }
    }

    override fun sendAppResumed() {
        launch(Dispatchers.Main) {
            eventSender.sendEvent("hyprAdPresentationChanged", "app_resumed")
        }
    }
}

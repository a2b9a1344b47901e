package app.media

import android.webkit.WebView

/**
 * Sends custom events to the page in [webView] through [SendCustomEventAction].
 */
internal class WebViewEventSender(private val webView: WebView) {
    fun sendEvent(name: String, detail: String) {
        // A new action is built for every event and run at once.
        SendCustomEventAction(webView, name, detail).run()
    }
}

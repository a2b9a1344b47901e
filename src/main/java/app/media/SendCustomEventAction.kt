/*
 * Runs JavaScript in the WebView that dispatches a window CustomEvent with the given name and
 * string detail.
 */
package app.media

import android.webkit.WebView

internal class SendCustomEventAction(
    private val view: WebView,
    private val eventName: String,
    private val eventDetail: String
) {
    fun run() {
        view.evaluateJavascript("window.dispatchEvent(new CustomEvent('$eventName', { detail: '$eventDetail' }));", null)
    }
}

// Stand-in for the HyprMX ad SDK's VAST ad view controller, with the obfuscated names the app
// code calls. ah (client errors), ai (the player), ag (the asset loader) and i_3 (the ad) are the
// controller itself here, so one list records all their calls in order.
package com.hyprmx.android.sdk.activity

import android.webkit.WebView
import app.media.VastErrorType
import app.vast.assets.VastAssetLoader
import kotlinx.coroutines.CoroutineScope

class HyprMXVastViewController(
    scope: CoroutineScope,
    private val webView: WebView,
    val g_3: String,
    val mediaAssetURL: String? = null
) : HyprMXBaseViewController(scope), VastAssetLoader {
    val ah get() = this
    val ai get() = this
    val ag: Any get() = this
    val i_3 get() = this

    fun U(): WebView = webView

    fun sendClientError(type: VastErrorType, message: String, code: Int) {
        calls += "sendClientError($type, $message, $code)"
    }

    fun n() {
        calls += "n()"
    }

    override fun invalidateAsset(url: String) {
        calls += "invalidateAsset($url)"
    }

    override fun removeAsset(url: String) {
        calls += "removeAsset($url)"
    }

    fun Y() {
        calls += "Y()"
    }

    fun f(value: Boolean) {
        calls += "f($value)"
    }

    fun ae() {
        calls += "ae()"
    }
}

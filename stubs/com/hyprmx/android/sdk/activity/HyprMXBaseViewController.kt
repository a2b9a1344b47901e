// Stand-in for the HyprMX ad SDK's base ad view controller, with the obfuscated names the app
// code calls. It records every call in [calls], in order, so that a caller sees what was asked.
package com.hyprmx.android.sdk.activity

import app.vast.close.AdClosedHandler
import com.hyprmx.android.sdk.analytics.AdClosedAction
import kotlinx.coroutines.CoroutineScope

open class HyprMXBaseViewController(scope: CoroutineScope) : CoroutineScope by scope, AdClosedHandler {
    val calls = mutableListOf<String>()

    fun a(action: AdClosedAction) {
        calls += "a($action)"
    }

    /** The ad closed handler: the controller itself here. */
    fun T(): Any = this

    override fun onAdClosed(action: AdClosedAction) {
        calls += "onAdClosed($action)"
    }

    fun L() {
        calls += "L()"
    }
}

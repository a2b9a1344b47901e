// Stand-in for the HyprMX ad SDK's web traffic ad view controller, with the obfuscated names the
// app code calls; it records its calls as its base does.
package com.hyprmx.android.sdk.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

class HyprMXWebTrafficViewController(scope: CoroutineScope) : HyprMXBaseViewController(scope) {
    /** The trampoline channel. */
    val ao = Channel<String>(Channel.UNLIMITED)

    fun a(item: String) {
        calls += "a($item)"
    }

    fun d(value: Boolean) {
        calls += "d($value)"
    }
}

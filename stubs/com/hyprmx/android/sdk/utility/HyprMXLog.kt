// Stand-in for the HyprMX ad SDK's logger: errors go to the Android log; it keeps whether debug
// logs were enabled.
package com.hyprmx.android.sdk.utility

import android.util.Log

object HyprMXLog {
    var debugLogsEnabled = false
        private set

    @JvmStatic
    fun enableDebugLogs(enabled: Boolean) {
        debugLogsEnabled = enabled
    }

    @JvmStatic
    fun e(message: String) {
        Log.e("HyprMX", message)
    }
}

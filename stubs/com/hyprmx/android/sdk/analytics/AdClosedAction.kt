// Stand-in for the HyprMX ad SDK's reasons for an ad's close.
package com.hyprmx.android.sdk.analytics

enum class AdClosedAction {
    NATIVE_CLOSE_BUTTON,
    ERROR_DIALOG_OK,
    UNKNOWN
}

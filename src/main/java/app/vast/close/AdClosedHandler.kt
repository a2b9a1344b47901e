/*
 * One-method callback taking an AdClosedAction; a Kotlin lambda can implement it.
 */
package app.vast.close

import com.hyprmx.android.sdk.analytics.AdClosedAction

fun interface AdClosedHandler {
    fun onAdClosed(action: AdClosedAction)
}

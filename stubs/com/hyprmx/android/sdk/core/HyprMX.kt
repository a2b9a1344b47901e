// Stand-in for the HyprMX ad SDK's entry point: it keeps the last consent status it was given.
package com.hyprmx.android.sdk.core

import com.hyprmx.android.sdk.consent.ConsentStatus

object HyprMX {
    var consentStatus: ConsentStatus? = null
}

// Stand-in for the HyprMX ad SDK's consent statuses.
package com.hyprmx.android.sdk.consent

enum class ConsentStatus {
    CONSENT_GIVEN,
    CONSENT_DECLINED
}

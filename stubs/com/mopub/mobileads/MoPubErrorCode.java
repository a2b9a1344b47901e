// Stand-in for the MoPub SDK's error codes: the one that these stand-ins give.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID
}

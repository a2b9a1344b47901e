// Stand-in for the MoPub SDK's consent status.
package com.mopub.common.privacy;

public enum ConsentStatus {
    EXPLICIT_YES, EXPLICIT_NO, UNKNOWN, DNT
}

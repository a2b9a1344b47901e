// Stand-in for the Amazon ad SDK's MRAID policy.
package com.amazon.device.ads;

public enum MRAIDPolicy {
    MOPUB
}

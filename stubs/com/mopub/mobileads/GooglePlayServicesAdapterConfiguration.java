// Stand-in for MoPub's Google Play Services adapter configuration: only its class name is used.
package com.mopub.mobileads;

public class GooglePlayServicesAdapterConfiguration {
}

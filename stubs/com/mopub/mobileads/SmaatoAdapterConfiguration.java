// Stand-in for MoPub's Smaato adapter configuration: only its class name is used.
package com.mopub.mobileads;

public class SmaatoAdapterConfiguration {
}

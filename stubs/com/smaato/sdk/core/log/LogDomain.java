// Stand-in for the Smaato ad SDK's log domains.
package com.smaato.sdk.core.log;

public enum LogDomain {
    RESOURCE_LOADER
}

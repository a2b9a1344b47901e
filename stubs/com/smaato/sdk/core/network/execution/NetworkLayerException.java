// Stand-in for the Smaato ad SDK's network error.
package com.smaato.sdk.core.network.execution;

public class NetworkLayerException extends Exception {
    public NetworkLayerException(Throwable cause) {
        super(cause);
    }
}

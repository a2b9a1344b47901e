// Stand-in for the Smaato ad SDK's resource loader error.
package com.smaato.sdk.core.resourceloader;

public class ResourceLoaderException extends Exception {
    ResourceLoaderException(Throwable cause) {
        super(cause);
    }
}

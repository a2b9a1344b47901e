// Stand-in for the Smaato ad SDK's mapper of network errors to resource loader errors.
package com.smaato.sdk.core.resourceloader;

import com.smaato.sdk.core.network.execution.NetworkLayerException;

final class ResourceLoaderErrorMapper {
    static ResourceLoaderException map(NetworkLayerException e) {
        return new ResourceLoaderException(e);
    }
}

/*
 * Adapts a Task's callbacks to a ResourceLoader.Listener: a success passes the resource straight
 * through, while a failure is logged with the url and then mapped to a loader error before it is
 * reported.
 */
package com.smaato.sdk.core.resourceloader;

import com.smaato.sdk.core.Task;
import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.network.execution.NetworkLayerException;

class ResourceLoader$1 implements Task.Listener {
    final ResourceLoader.Listener listener;
    final ResourceLoader loader;
    final String url;

    ResourceLoader$1(ResourceLoader loader, ResourceLoader.Listener listener, String url) {
        this.loader = loader;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onFailure(Task task, Object e) {
        // Failure payloads must be NetworkLayerException instances, or this cast throws
        // ClassCastException.
        reportFailure(task, (NetworkLayerException) e);
    }

    @Override
    public void onSuccess(Task task, Object resource) {
        this.listener.onResourceLoaded(resource);
    }

    public void reportFailure(Task task, NetworkLayerException e) {
        // Logging comes before the listener call, so the error is recorded even if the listener
        // throws.
        this.loader.logger.error(LogDomain.RESOURCE_LOADER, "Failed to load resource at url: %s with error: %s", this.url, e);
        this.listener.onFailure(ResourceLoaderErrorMapper.map(e));
    }
}

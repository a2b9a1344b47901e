package com.smaato.sdk.core.resourceloader;

import com.smaato.sdk.core.Task;
import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.network.execution.NetworkLayerException;

class ResourceLoader$1 implements Task.Listener {
    final ResourceLoader.Listener val$listener;
    final ResourceLoader this$0;
    final String val$url;

    /**
     * Captures the outer loader for its logger, the caller's listener and the requested url.
     */
    ResourceLoader$1(ResourceLoader this$0, ResourceLoader.Listener listener, String str) {
        this.this$0 = this$0;
        this.val$listener = listener;
        this.val$url = str;
    }

    @Override
    public void onFailure(Task task, Object e) {
        // Casts the untyped error without a check, so onFailure must only ever receive a
        // NetworkLayerException; any other type throws ClassCastException here.
        reportFailure(task, (NetworkLayerException) e);
    }

    @Override
    public void onSuccess(Task task, Object resource) {
        this.val$listener.onResourceLoaded(resource);
    }

    /**
     * Logs the failing url before mapping, then hands the listener a ResourceLoader error instead
     * of the network exception.
     */
    public void reportFailure(Task task, NetworkLayerException e) {
        this.this$0.logger.error(LogDomain.RESOURCE_LOADER, "Failed to load resource at url: %s with error: %s", this.val$url, e);
        this.val$listener.onFailure(ResourceLoaderErrorMapper.map(e));
    }
}

// Stand-in for the Smaato ad SDK's resource loader, the outer class of ResourceLoader$1. It holds
// no anonymous class: javac would name that one ResourceLoader$1 too.
package com.smaato.sdk.core.resourceloader;

import com.smaato.sdk.core.Task;
import com.smaato.sdk.core.log.Logger;

public class ResourceLoader {
    public interface Listener {
        void onResourceLoaded(Object resource);

        void onFailure(ResourceLoaderException error);
    }

    final Logger logger = new Logger();

    /** Loads url; the listener hears on the task's background thread. */
    public void loadResource(String url, Listener listener) {
        new Task(url, new ResourceLoader$1(this, listener, url)).start();
    }
}

// A small working replacement for the Smaato ad SDK's task: it fetches its url (http, https or
// file) through a URL connection on a background thread of its own, as a loader must keep network
// work off the main thread, and reports to its listener on that thread.
package com.smaato.sdk.core;

import com.smaato.sdk.core.network.execution.NetworkLayerException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Task {
    public interface Listener {
        /** Gets the fetched bytes. */
        void onSuccess(Task task, Object result);

        /** Gets a NetworkLayerException. */
        void onFailure(Task task, Object error);
    }

    private final String url;
    private final Listener listener;

    public Task(String url, Listener listener) {
        this.url = url;
        this.listener = listener;
    }

    public void start() {
        new Thread(this::run).start();
    }

    private void run() {
        byte[] bytes;
        try (InputStream in = new URL(url).openStream()) {
            bytes = in.readAllBytes();
        } catch (IOException e) {
            listener.onFailure(this, new NetworkLayerException(e));
            return;
        }
        listener.onSuccess(this, bytes);
    }
}

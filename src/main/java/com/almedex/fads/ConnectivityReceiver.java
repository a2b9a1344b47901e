/*
 * Receives connectivity-change broadcasts through one static instance. register creates the
 * receiver and registers it with the given context. unregister removes it and clears the
 * reference. Each broadcast makes NetworkUtils recompute its connection type.
 */
package com.almedex.fads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.almedex.NetworkUtils;

public class ConnectivityReceiver extends BroadcastReceiver {
    private static ConnectivityReceiver receiver;

    public IntentFilter createFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public static void register(Context context) {
        receiver = new ConnectivityReceiver();
        context.registerReceiver(receiver, receiver.createFilter());
    }

    public static void unregister(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Clearing the field makes a second unregister call do nothing, so the receiver is not
            // unregistered twice, which Android rejects with an IllegalArgumentException.
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // re-read the connection type on connectivity change
        NetworkUtils.getConnectionType(context, true);
    }

}

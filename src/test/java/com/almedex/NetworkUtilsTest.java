/*
 * Sets the active network through Robolectric's ConnectivityManager shadow and checks the label
 * getConnectionType gives for each network type and mobile subtype. With true the network is read
 * again. With false the label from the last read is returned, even after the network has changed.
 */
package com.almedex;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static android.telephony.TelephonyManager.*;
import static com.almedex.NetworkUtils.getConnectionType;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void connect(int type, int subtype) {
        // A negative type sets no active network, which is labelled "disconnected".
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype,
                        true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Forces a fresh read, so each case sees the network it just set.
     */
    private String label(int type, int subtype) {
        connect(type, subtype);
        return getConnectionType(context, true);
    }

    @Test
    public void labels() {
        assertEquals("wifi", label(TYPE_WIFI, 0));
        assertEquals("gprs", label(TYPE_MOBILE, NETWORK_TYPE_EDGE));
        assertEquals("3g", label(TYPE_MOBILE, NETWORK_TYPE_LTE));
        // The test expects NR to fall to "unknown_net".
        assertEquals("unknown_net", label(TYPE_MOBILE, NETWORK_TYPE_NR));
        assertEquals("disconnected", label(-1, 0));
    }

    @Test
    public void onlyAForcedCallReadsTheNetworkAgain() {
        assertEquals("wifi", label(TYPE_WIFI, 0));
        connect(TYPE_MOBILE, NETWORK_TYPE_EDGE);
        assertEquals("wifi", getConnectionType(context, false));
        assertEquals("gprs", getConnectionType(context, true));
    }
}

/*
 * Reports the device's current connection as a short label ("wifi", "gprs", "3g", "disconnected"
 * or "unknown_net"), derived from the platform's active network information. getConnectionType
 * keeps its last answer in a static field and returns it on later calls unless force is true. A
 * stale label therefore stays in use until a forced call refreshes it. getNetworkInfo is the one
 * place that queries the system service.
 */
package com.almedex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    /**
     * Holds the last label computed; every path of getConnectionType writes it before returning,
     * including "disconnected", so an offline result also sticks until a forced call.
     */
    private static String cachedNetworkType;

    /**
     * context must be non-null; the system returns null here when there is no active network, and
     * the caller handles that case.
     */
    protected static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * With force false and a non-empty cached label, the system is not queried at all; a null or
     * empty cache causes a lookup whatever the flag.
     */
    public static String getConnectionType(Context context, boolean force) {
        if (!force && cachedNetworkType != null && !cachedNetworkType.isEmpty())
            return cachedNetworkType;
        NetworkInfo networkInfo = getNetworkInfo(context);
        if(networkInfo == null) {
            cachedNetworkType = "disconnected";
            return cachedNetworkType;
        }

        int netType = networkInfo.getType();
        int netSubtype = networkInfo.getSubtype();

        if (netType == ConnectivityManager.TYPE_WIFI) {
            cachedNetworkType = "wifi";
            return cachedNetworkType;
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            // Cellular subtypes are grouped into two labels. LTE falls in the "3g" group here, and
            // any subtype not listed becomes "unknown_net".
            switch (netSubtype) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    cachedNetworkType = "gprs";
                    return cachedNetworkType;

                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_LTE:
                    cachedNetworkType = "3g";
                    return cachedNetworkType;

                default:
                    cachedNetworkType = "unknown_net";
                    return cachedNetworkType;
            }
        }

        // Active network types other than wifi and mobile end here, for example ethernet.
        cachedNetworkType = "unknown_net";
        return cachedNetworkType;
    }
}

/*
 * Reports the device's current network type as a short lowercase label, along with this app's
 * total traffic counters. detectConnectionType asks the ConnectivityManager for the active network
 * and maps its integer type through parseNetworkType. getBytesRx and getBytesTx read TrafficStats
 * for the calling process's uid and may return TrafficStats.UNSUPPORTED on devices without per-uid
 * counters. No state is kept between calls.
 */
package com.calvotor.hlsdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Process;

public class Connectivity
{
    /**
     * Method to detect connection type.
     * @param context Context to interrogate
     * @return String containing the connection type
     */
    public static String detectConnectionType(Context context)
    {
        // This is returned unchanged when there is no connectivity service or no active network,
        // so callers can tell no network apart from "unknown", which means a network whose type is
        // not mapped.
        String connection = "none";

        // The context must not be null; the service lookup itself can return null, and that case
        // is handled below.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null)
        {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            // getActiveNetworkInfo returns null when no default network is up.
            if (activeNetworkInfo != null)
                connection = parseNetworkType(activeNetworkInfo.getType());
        }

        return connection;
    }

    //**********************************************************************************************
    /**
     * Return total bytes_received
     */
    public static long getBytesRx()
    { return TrafficStats.getUidRxBytes(Process.myUid()); }

    //**********************************************************************************************
    /**
     * Return total bytes_sent
     */
    public static long getBytesTx()
    { return TrafficStats.getUidTxBytes(Process.myUid()); }

    //**********************************************************************************************
    /**
     * Used to parse the type of network connected to.
     * @param networkType Network type as found by the connectivity manager
     * @return String containing the connection type
     */
    private static String parseNetworkType(int networkType)
    {
        // This is kept for any type constant the switch does not list, such as a newer network
        // type.
        String connectionType = "unknown";

        // Each case maps one ConnectivityManager constant to a fixed label; for example, TYPE_WIFI
        // gives "wifi" and TYPE_MOBILE_HIPRI gives "mobile_hipri". Changing a label changes the
        // string callers receive.
        switch (networkType)
        {
            case ConnectivityManager.TYPE_BLUETOOTH:
                connectionType = "bluetooth";
                break;
            case ConnectivityManager.TYPE_DUMMY:
                connectionType = "dummy";
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                connectionType = "ethernet";
                break;
            case ConnectivityManager.TYPE_MOBILE:
                connectionType = "mobile";
                break;
            case ConnectivityManager.TYPE_MOBILE_DUN:
                connectionType = "mobile_dun";
                break;
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                connectionType = "mobile_hipri";
                break;
            case ConnectivityManager.TYPE_MOBILE_MMS:
                connectionType = "mobile_mms";
                break;
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                connectionType = "mobile_supl";
                break;
            case ConnectivityManager.TYPE_VPN:
                connectionType = "vpn";
                break;
            case ConnectivityManager.TYPE_WIFI:
                connectionType = "wifi";
                break;
            case ConnectivityManager.TYPE_WIMAX:
                connectionType = "wimax";
                break;
        }

        return connectionType;
    }
}

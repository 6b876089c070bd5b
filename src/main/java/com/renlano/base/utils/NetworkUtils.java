/*
 * Reports connectivity from the application's ConnectivityManager. getNetState classifies the
 * active network as none, Wi-Fi or other, and isNetworkInvalid answers whether there is no usable
 * connection. Both fall back to the no-network answer when the context or the manager is missing.
 */
package com.renlano.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static final int NETWORK_NONE = 0;

    public static final int NETWORK_WIFI = 1;

    public static final int NETWORK_MOBILE = 2;

    private static final String TAG = "NetworkUtils";

    public static int getNetState(Context context) {
        if (context == null) {
            return NETWORK_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NETWORK_NONE;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Any available active network passes this check. If Wi-Fi is neither connected nor
        // connecting, the result is NETWORK_MOBILE whatever the transport. A network that is
        // available but not yet connected still counts here, unlike in isNetworkInvalid.
        if (networkInfo != null && networkInfo.isAvailable()) {
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null) {
                NetworkInfo.State wifiState = wifiInfo.getState();
                if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
                    return NETWORK_WIFI;
                }
            }
            return NETWORK_MOBILE;
        }
        return NETWORK_NONE;
    }

    /**
     * check whether network is invalid
     *
     * @param context context
     * @return true:network invalid; false:network available
     */
    public static boolean isNetworkInvalid(Context context) {
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // The network counts as valid only when an active network exists and is both available and
        // connected.
        return networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected();
    }
}

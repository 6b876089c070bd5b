/*
 * Reads the capabilities of the active network from the connectivity service and maps its
 * transport to one fixed word.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import util.AppInfo;

/**
 * The network the device is on now, as the log records it: "WIFI", "CELLULAR", "OTHER" or "NONE".
 */
public final class NetworkInfoUtil {
    private NetworkInfoUtil() {
    }

    public static String getNetworkInfo() {
        Context context = AppInfo.appContext;
        // Before the app context is set, or when there is no active network, the answer is "NONE".
        if (context == null) {
            return "NONE";
        }
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (caps == null) {
            return "NONE";
        }
        // Wi-Fi is tested first, so a network with both Wi-Fi and cellular transports counts as
        // "WIFI".
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "WIFI";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "CELLULAR";
        }
        return "OTHER";
    }
}

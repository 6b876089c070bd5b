/*
 * Two checks for whether the device has a usable network, both going through the system
 * ConnectivityManager and both returning false when there is no active network.
 */
package com.oplus.questionnaire.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

fun isInternetAvailable(context: Context): Boolean {
    val manager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // True if the active network reports internet capability or uses Wi-Fi, cellular or Ethernet
    // transport, so the transport alone is enough.
    manager.activeNetwork?.let { network ->
        manager.getNetworkCapabilities(network)?.let { networkCapabilities ->
            return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        }
    }
    return false
}

/**
 * Relies on the older NetworkInfo connected flag; a failed cast also gives false.
 */
fun isNetworkAvailable(context: Context): Boolean {
    (context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.let { manager ->
        return manager.activeNetworkInfo?.isConnected == true
    }
    return false
}

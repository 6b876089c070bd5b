/*
 * Implements the SDK's RecorderSession. A default-network callback reports each network arrival to
 * the stored listener; start or setListener registers it once, and stop removes it. The getters
 * read connectivity, telephony, settings and build values fresh on every call, and isActive
 * reports whether the callback is currently registered.
 */
package app.velnonia

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import app.logger.SdkLogger
import app.net2.RecorderSession

/**
 * The HTTP-DNS SDK's view of the device and its network: the network name ("wifi", else the
 * carrier, else "none"), the carrier, the device group (the user id the app gave), device id,
 * model and brand. While started, a network change calls the listener.
 */
class GlsbKeyProvider(
    private val context: Context,
    private val logger: SdkLogger?,
    private val userId: String?,
    private val allUseGlsbKey: Boolean?
) : RecorderSession {

    /**
     * Replaced by each setListener call and invoked on every onAvailable; the string it returns is
     * not used here.
     */
    private var listener: (() -> String?)? = null
    private var callback: ConnectivityManager.NetworkCallback? = null

    private val connectivity: ConnectivityManager?
        get() = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    override fun start() {
        // A second start while registered returns here, so at most one callback is registered at a
        // time.
        if (callback != null) return
        val cb = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                logger?.debug("GlsbKeyProvider", "network changed: ${getTitle()}")
                listener?.invoke()
            }
        }
        // The callback is kept only when registration succeeds; a missing service or a thrown
        // error leaves callback null, so isActive stays false and a later start tries again.
        runCatching { connectivity?.registerDefaultNetworkCallback(cb) }.onSuccess { callback = cb }
    }

    override fun stop() {
        // Errors while unregistering are swallowed and the reference is cleared anyway, so
        // isActive is false after every stop.
        callback?.let { runCatching { connectivity?.unregisterNetworkCallback(it) } }
        callback = null
    }

    override fun setListener(action: () -> String?) {
        listener = action
        // Setting a listener also starts watching, so callers do not need a separate start.
        start()
    }

    override fun getTitle(): String {
        val cm = connectivity ?: return "none"
        // No capabilities for the active network is reported as "none".
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "none"
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "wifi"
        // Any non-Wi-Fi transport falls back to the carrier name, so mobile data with a blank or
        // null operator name also gives "none".
        return getSubtitle()?.takeIf { it.isNotEmpty() } ?: "none"
    }

    override fun isActive(): Boolean = callback != null

    override fun getSubtitle(): String? =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName

    override fun getAdg(): String = userId ?: ""

    override fun getDeviceId(): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    override fun getModel(): String = Build.MODEL ?: ""

    override fun getBrand(): String = Build.BRAND ?: ""
}

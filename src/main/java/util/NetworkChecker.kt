package util

import android.content.Context
import com.renlano.base.utils.NetworkUtils

/**
 * Whether the device has a usable network, for the survey module's server calls.
 */
class NetworkChecker private constructor() {
    fun isNetworkAvailable(context: Context): Boolean = !NetworkUtils.isNetworkInvalid(context)

    companion object {
        @JvmField
        val instance = NetworkChecker()
    }
}

/*
 * Reads device facts, caching the build display id and the app version code once per instance, and
 * classifies the active connection as WIFI, a mobile generation or UNKNOWN, logging any failure
 * and returning a default instead of throwing.
 */
package app.buildinfo

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import app.logger.SdkLogger

class DeviceInfo(private val context: Context) {
    private val displayIdProp = "ro.build.display.id"
    /**
     * Read from the system property on first access only, then reused for this instance.
     */
    val displayId by lazy { SystemPropertyReader.get(displayIdProp) }

	val versionCode: Int by lazy {
		kotlin.runCatching {
			context.packageManager.getPackageInfo(context.packageName, 0).versionCode
		}.getOrElse {
			// Any failure while reading package info, such as the package not being found, gives
			// 0.
			SdkLogger.logger?.warn("b", "getVersionCode--Exception", null, emptyArray<Any>())
			0
		}
	}

	companion object {
		@SuppressLint("MissingPermission")
		fun getNetworkType(context: Context) = kotlin.runCatching {
			val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
			val raw = manager.activeNetworkInfo
			// -101 = wifi, -1 = no usable connection, otherwise the mobile subtype
			val info = if (raw != null && raw.isAvailable && raw.isConnected) {
				val type = raw.type
				// Type 1 is treated as wifi and type 0 as mobile, whose subtype picks the
				// generation below; any other type becomes 0, which falls to UNKNOWN.
				when {
					type == 1 -> -101
					type == 0 -> {
						raw.subtype
					}
					else -> {
						0
					}
				}
			} else {
				-1
			}
			when (info) {
				-101 -> "WIFI"
				-1 -> "UNKNOWN"
				1,2,4,7,11 -> "2G"
				3,5,6,8,9,10,12,14,15 -> "3G"
				13 -> "4G"
				20 -> "5G"
				else -> "UNKNOWN"
			}
		}.getOrElse {
			SdkLogger.logger?.warn("b", "getNetworkType", it, emptyArray<Any>())
			"UNKNOWN"
		}
	}
}

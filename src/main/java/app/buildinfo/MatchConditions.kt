/*
 * Holds the process, app and device attributes used for matching and flattens them into a string
 * map. The region in that map comes from getRegionCode, so it depends on whether context was set
 * after construction.
 */
package app.buildinfo

import android.content.Context
import ra.RegionKeys
import app.logger.SdkLogger
import java.util.Locale

data class MatchConditions(
	val processName: String,//当前进程名
	private val regionCode: String,//当前区域
	val packageName: String,
	val versionCode: Int,
	val buildNumber: String,
	val channelId: String,
	val platformBrand: String,
	val platformAndroidVersion: Int,
	val platformOsVersion: String,
	val model: String,
	val adg: Int,
	val preview: Int,
	val extraParams: Map<String, String>
) {

	/**
	 * Built-in keys go in first and extraParams after them, so an extra entry with the same key,
	 * e.g. "model", replaces the built-in value.
	 */
	fun toMap(): Map<String, String> {
		val map = mutableMapOf(
			"processName" to processName,
			"regionCode" to getRegionCode(),
			"package_name" to packageName,
			"version_code" to versionCode.toString(),
			"build_number" to buildNumber,
			"channel_id" to channelId,
			"platform_brand" to platformBrand,
			"platform_android_version" to platformAndroidVersion.toString(),
			"platform_os_version" to platformOsVersion,
			"model" to model,
			"preview" to preview.toString(),
			"adg_model" to adg.toString(),
		)
		map.putAll(this.extraParams)
		return map
	}

	/**
	 * Not a constructor property, so it takes no part in equals or copy; until it is set,
	 * getRegionCode skips every lookup.
	 */
	var context: Context? = null
	fun getRegionCode(): String {
		if (context == null) {
			return regionCode
		}
		// A non-empty stored code is returned as is; only an empty one starts the lookup.
		if (regionCode.isEmpty()) {
			var res = ""
			val errMsg = "getUserRegionError"
			// Each source sits in its own try, so one that throws falls through to the next;
			// return@run leaves the block at the first non-empty result.
			run {
				try {
					res = SystemPropertyReader.get(RegionKeys.userRegionCode)
					if (!res.isEmpty()) {
						SdkLogger.logger?.info("CloudConfig", "==== getCountryCode【$res】 from UserRegionCode", null, emptyArray<Any>())
						return@run
					}
				} catch (e: Exception) {
					SdkLogger.logger?.error("CloudConfig", e.message ?: errMsg, e, emptyArray<Any>())
				}

				try {
					res = SystemPropertyReader.get(RegionKeys.trackRegionCode)
					if (!res.isEmpty()) {
						SdkLogger.logger?.info("CloudConfig", "==== getCountryCode【$res】 from TrackRegionCode", null, emptyArray<Any>())
						return@run
					}
				} catch (e: Exception) {
					SdkLogger.logger?.error("CloudConfig", e.message ?: errMsg, e, emptyArray<Any>())
				}

				try {
					res = SystemPropertyReader.get("ro.vendor.oplus.regionmark")
					if (!res.isEmpty()) {
						SdkLogger.logger?.info("CloudConfig", "==== getCountryCode【$res】 from TrackRegionCode", null, emptyArray<Any>())
						return@run
					}
				} catch (e: Exception) {
					SdkLogger.logger?.error("CloudConfig", e.message ?: "getTrackRegionError", e, emptyArray<Any>())
				}
	            //最后的兜底 即设置国家码
	            try {
	                // The check at the top of the method already returned when context was null.
	                val configuration = context!!.resources.configuration
	                res = configuration.locale.country ?: ""
	                if (!res.isNullOrEmpty()) {
	                    SdkLogger.logger?.info("CloudConfig", "==== getCountryCode【$res】 from SettingRegionCode", null, emptyArray<Any>())
	                    return@run
	                }
	            } catch (e: Exception) {
	                SdkLogger.logger?.error("CloudConfig", e.message ?: "getSettingRegionError", e, emptyArray<Any>())
	                res = ""
	            }
			}
			// If every source is empty or throws, res stays empty and an empty string is returned;
			// otherwise " us" becomes "US", upper-cased with the default locale.
			return res.trim().toUpperCase(Locale.getDefault())
		}
		return regionCode
	}

	/**
	 * Tests bit index of mask: a set bit returns or, a clear bit returns then. For mask 5 (binary
	 * 101), index 2 gives or and index 1 gives then.
	 */
	fun <T> selectByMask(mask: Int, index: Int, then: T, or: T): T {
		val value = (mask shr index) and 1
		return if (value != 0) or else then
	}
}

package app.buildinfo

import android.content.Context
import ra.RegionKeys
import app.compat.LogConfig
import java.util.Locale

data class MatchConditions(
	private val processName: String,//当前进程名
	private val regionCode: String,//当前区域
	private val package_name: String,
	private val version_code: Int,
	private val build_number: String,
	private val channel_id: String,
	private val platform_brand: String,
	private val platform_android_version: Int,
	private val platform_os_version: String,
	private val model: String,
	private val adg: Int,
	private val preview: Int,
	private val map: Map<String, String>
) {

	fun toMap(): Map<String, String> {
		val map = mutableMapOf(
			"processName" to processName,
			"regionCode" to getRegionCode(),
			"package_name" to package_name,
			"version_code" to version_code.toString(),
			"build_number" to build_number,
			"channel_id" to channel_id,
			"platform_brand" to platform_brand,
			"platform_android_version" to platform_android_version.toString(),
			"platform_os_version" to platform_os_version,
			"model" to model,
			"preview" to preview.toString(),
			"adg_model" to adg.toString(),
		)
		// Added last, so custom entries replace built-in keys of the same name.
		map.putAll(this.map)
		return map
	}

	/**
	 * Declared in the body, so it is left out of equals, hashCode and copy.
	 */
	var context: Context? = null
	fun getRegionCode(): String {
		// Without a context the stored code is returned as is, with no trimming or uppercasing.
		if (context == null) {
			return regionCode
		}
		if (regionCode.isEmpty()) {
			var res = ""
			val errMsg = "getUserRegionError"
			// Sources are tried in order and the first non-empty one wins; a failing source is
			// logged and the next is tried.
			run {
				try {
					res = SystemPropertyReader.get(RegionKeys.userRegionCode)
					if (!res.isEmpty()) {
						LogConfig.logger?.info("CloudConfig", "==== getCountryCode【$res】 from UserRegionCode", null, emptyArray<Any>())
						return@run
					}
				} catch (e: Exception) {
					LogConfig.logger?.error("CloudConfig", e.message ?: errMsg, e, emptyArray<Any>())
				}

				try {
					res = SystemPropertyReader.get(RegionKeys.trackRegionCode)
					if (!res.isEmpty()) {
						LogConfig.logger?.info("CloudConfig", "==== getCountryCode【$res】 from TrackRegionCode", null, emptyArray<Any>())
						return@run
					}
				} catch (e: Exception) {
					LogConfig.logger?.error("CloudConfig", e.message ?: errMsg, e, emptyArray<Any>())
				}

				try {
					res = SystemPropertyReader.get("ro.vendor.oplus.regionmark")
					if (!res.isEmpty()) {
						LogConfig.logger?.info("CloudConfig", "==== getCountryCode【$res】 from TrackRegionCode", null, emptyArray<Any>())
						return@run
					}
				} catch (e: Exception) {
					LogConfig.logger?.error("CloudConfig", e.message ?: "getTrackRegionError", e, emptyArray<Any>())
				}
	            //最后的兜底 即设置国家码
	            try {
	                val configuration = context!!.resources.configuration
	                res = configuration.locale.country ?: ""
	                if (!res.isNullOrEmpty()) {
	                    LogConfig.logger?.info("CloudConfig", "==== getCountryCode【$res】 from SettingRegionCode", null, emptyArray<Any>())
	                    return@run
	                }
	            } catch (e: Exception) {
	                LogConfig.logger?.error("CloudConfig", e.message ?: "getSettingRegionError", e, emptyArray<Any>())
	                res = ""
	            }
			}
			// Yields "" when every source is empty.
			return res.trim().toUpperCase(Locale.getDefault())
		}
		return regionCode
	}

	/**
	 * Returns `or` when bit `index` of mask is set, else `then`; e.g. mask 5 (binary 101), index 2
	 * gives `or`.
	 */
	fun <T> selectByMask(mask: Int, index: Int, then: T, or: T): T {
		val value = (mask shr index) and 1
		return if (value != 0) or else then
	}
}

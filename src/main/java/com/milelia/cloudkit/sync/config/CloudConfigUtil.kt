/*
 * Caches fetched configuration in preferences and picks cloud-service links from it.
 * saveCloudConfigToCache stores the list and, only if that store succeeds, the save time.
 * checkNeedFetchCloudConfig compares that time plus three days against now. The two link getters
 * read the cached list and return the first entry matching key, data type, brand and device
 * region, falling back to an entry marked for all regions.
 */
package com.milelia.cloudkit.sync.config

import android.content.Context

import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.PrefUtil

import java.util.Calendar
import java.util.Locale

object CloudConfigUtil {
    private const val TAG = "CloudConfigUtil"
    private const val DATA_TYPE_QUICK_APP = "quickapp"
    private const val DATA_TYPE_H5 = "h5"
    private const val DAY_OF_CONFIG_PERIOD = 3
    private const val REGION_DEFAULT_ALL_EXPORT = "ALL"
    private const val SP_KEY_CLOUD_CONFIG = "sp_key_cloud_torranor"
    private const val SP_KEY_CLOUD_CONFIG_TIME_MILLS = "sp_key_cloud_torranor_update_time"

    private const val KEY_CONFIG_H5 = "record.ocloudH5"
    private const val KEY_CONFIG_QUICK_APP = "record.ocloudQuickApp"

    /**
     * Check the fetch flag from the cache
     * 3 days after the last save it needs to be retrieved again
     */
    @JvmStatic
    fun checkNeedFetchCloudConfig(): Boolean {
        val ignoreTime = PrefUtil.getLong(BaseApplication.getAppContext(), SP_KEY_CLOUD_CONFIG_TIME_MILLS, 0)
        //no save time recorded yet, fetch now
        if (ignoreTime <= 0) {
            return true
        }
        val today = Calendar.getInstance()
        val threeMonthsLater = Calendar.getInstance()
        // next check is due three days after the last save
        threeMonthsLater.timeInMillis = ignoreTime
        // Adding to DAY_OF_WEEK moves the date forward by whole days. A save at noon on the 10th
        // makes the data due at noon on the 13th.
        threeMonthsLater.add(Calendar.DAY_OF_WEEK, DAY_OF_CONFIG_PERIOD)
        DebugUtil.i(TAG, "checkNeedFetchCloudConfig  ignoreTime$ignoreTime,threeMonthsLater.timeInMillis${threeMonthsLater.timeInMillis}", true)
        // Returns true only when now is strictly after the due time, so at exactly the due time,
        // or with the clock set back, nothing is fetched.
        return !(today.timeInMillis <= threeMonthsLater.timeInMillis)
    }

    /**
     * 获取缓存中的云空间H5链接
     */
    @JvmStatic
    private fun getCloudAppH5LinkFromCache(context: Context, key: String, type: String): String? {
        val currentRegion = CloudDeviceInfoUtil.getDeviceRegionMark(context)
        // Entries must list the brand in this exact upper-case form, because contains is
        // case-sensitive.
        val deviceBand = "oneplus".uppercase()
        val cloudConfigBeans = getCloudConfigFromCache(context)
        val h5LinkList = arrayListOf<CloudConfigBean>()
        cloudConfigBeans.forEach {
            // An entry with a null dataBean or a null brand list is excluded.
            if (it.key == key && it.dataBean?.type == type && it.brand?.contains(deviceBand) == true) {
                h5LinkList.add(it)
            }
        }
        DebugUtil.i(TAG, "currentRegion:$currentRegion,brand is $deviceBand,h5LinkList is $h5LinkList ", true)
        if (h5LinkList.isEmpty()) {
            return null
        }
        val locale = Locale.getDefault()
        val regionTestList = arrayListOf<CloudConfigBean>()
        h5LinkList.forEach {
            // The region list matches only the all-lower or all-upper form of the device region.
            // For example, a region stored as "In" matches neither.
            if (it.region?.run {
                    contains(currentRegion.lowercase(locale)) || contains(
                        currentRegion
                            .uppercase(locale)
                    )
                } == true) {
                regionTestList.add(it)
            }
        }
        // Only the first region match is used. If its link is blank, later region matches are
        // ignored and the "ALL" fallback runs.
        val h5Url = regionTestList.getOrNull(0)?.dataBean?.linkUrl
        if (h5Url.isNullOrBlank()) {
            val exportList = arrayListOf<CloudConfigBean>()
            h5LinkList.forEach {
                if (it.region?.run {
                        contains(
                            REGION_DEFAULT_ALL_EXPORT.lowercase(locale)
                        ) || contains(REGION_DEFAULT_ALL_EXPORT.uppercase(locale))
                    } == true) {
                    exportList.add(it)
                }
            }
            // Still returns null when no entry lists "ALL".
            return exportList.getOrNull(0)?.dataBean?.linkUrl
        }
        return h5Url
    }

    @JvmStatic
    fun getCloudConfigFromCache(context: Context): List<CloudConfigBean> {
        val defaultList = listOf<CloudConfigBean>()
        // A null from the preference store falls back to an empty list.
        return (PrefUtil.getObject(context, SP_KEY_CLOUD_CONFIG, defaultList) ?: defaultList) as List<CloudConfigBean>
    }

    @JvmStatic
    fun saveCloudConfigToCache(context: Context, data: List<CloudConfigBean>) {
        DebugUtil.i(TAG, "saveCloudConfigToCache $data ", true)
        try {
            val result = PrefUtil.putObject(context, SP_KEY_CLOUD_CONFIG, data)
            // A failed store keeps the previous save time, or none at all, so the next check is
            // based on that older state.
            if (result) {
                PrefUtil.putLong(context, SP_KEY_CLOUD_CONFIG_TIME_MILLS, System.currentTimeMillis())
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "saveCloudConfigToCache error $e")
        }
    }

    @JvmStatic
    fun getCloudAppH5Link(context: Context): String? {
        // The application context is passed so the region lookup and preference reads do not
        // depend on the caller's context.
        return getCloudAppH5LinkFromCache(context.applicationContext, KEY_CONFIG_H5, DATA_TYPE_H5)
    }

    @JvmStatic
    fun getCloudQuickAppLink(context: Context): String? {
        return getCloudAppH5LinkFromCache(context.applicationContext, KEY_CONFIG_QUICK_APP, DATA_TYPE_QUICK_APP)
    }

}

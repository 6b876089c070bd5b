/*
 * Decides whether to show a tip about the offline cloud space feature and stores the user's
 * responses to it. canShowOfflineTip combines a build check, a region check and two stored
 * preference values. The region comes from getDeviceRegionMark, which tries system properties,
 * then the locale, then the build flavor, and caches the result in currentRegion.
 * writeOfflineTipShowTime records the first display, which starts the seven-day expiry window, and
 * writeOfflineTipIgnored sets the flag that hides the tip.
 */
package com.milelia.cloudkit

import android.content.Context
import android.text.TextUtils
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.OSDKCompatUtils
import com.renlano.base.utils.PrefUtil
import com.coloros.soundrecorder.BuildConfig
import java.util.Locale

object CloudOffLineUtil {
    private const val TAG = "CloudkitOffLineUtil"

    //是否忽略了离线云空间功能提示
    private const val CLOUD_OFFLINE_TIP_IGNORED = "cloud_offline_tip_is_ignored"

    //第一次显示离线云空间开通引导的时间
    private const val CLOUD_OFFLINE_TIP_FIRST_SHOW_TIME = "cloud_offline_first_show_time"

    //开通提示显示的有效时间（到期则不再显示），7天
    private const val OFFLINE_TIP_SHOW_VALID_TIME = (24 * 3600 * 7 * 1000)

    //cache
    private var currentRegion: String? = null

    // Features depend on certain regions that support cloud space
    private val supportAllRegionList: List<String> = listOf(
        "jp", // Japan
        "tw", // Taiwan
        "th", // Thai
        "id", // Indonesia
        "ph", // Philippines
        "kh", // Cambodia
        "in", // India
        "sg", //Singapore
        "my", //Malaysia (Southeast Asia)
        "vn", //Vietnam
        "apc",
    )

    // kh、apc 始终视为支持，其他地区需在支持列表中
    @JvmStatic
    private fun isRegionSupport(context: Context): Boolean {
        // The empty-list check runs before the kh/apc shortcut. So on an isOnePlusExp build, whose
        // list is only "in", a device marked kh still gets true.
        val supportRegionList = getSupportRegionList()
        if (supportRegionList.isEmpty()) {
            return false
        }
        val deviceRegionMark = getDeviceRegionMark(context)
        return if ("kh" == deviceRegionMark || "apc" == deviceRegionMark) {
            true
        } else {
            supportRegionList.contains(deviceRegionMark)
        }
    }

    @JvmStatic
    private fun getSupportRegionList(): List<String> = if (BaseUtil.isOnePlusExp()) {
        listOf("in")
    } else {
        supportAllRegionList
    }

    // 依次从各个来源获取地区，结果缓存
    @JvmStatic
    private fun getDeviceRegionMark(context: Context?): String {
        // Only a non-empty cached value is reused. When the previous lookup ended as an empty
        // string, every call repeats the whole chain.
        currentRegion?.let {
            if (it.isNotEmpty()) {
                return it
            }
        }
        var region = ""
        if (TextUtils.isEmpty(region)) {
            // Each source is queried only while region is still empty, so the first non-empty
            // property in this order wins.
            region = OSDKCompatUtils.getFeatureProperty(CloudPureUtil.getPhoneMarketRegion121S())
            DebugUtil.d(TAG, "getDeviceRegionMark in 12.1:$region")
        }
        if (TextUtils.isEmpty(region)) {
            region = OSDKCompatUtils.getFeatureProperty(CloudPureUtil.getPhoneRegionMark(true))
            DebugUtil.d(TAG, "getDeviceRegionMark in pure:$region")
        }
        if (TextUtils.isEmpty(region)) {
            region = OSDKCompatUtils.getFeatureProperty(CloudPureUtil.getPhoneRegionMark(false))
            DebugUtil.d(TAG, "getDeviceRegionMark in notpure:$region")
        }
        if (TextUtils.isEmpty(region)) {
            region = OSDKCompatUtils.getFeatureProperty(CloudPureUtil.getPersistRegion(true))
            DebugUtil.d(TAG, "getDeviceRegionMark in from getPersistRegionPure:$region")
        }
        if (TextUtils.isEmpty(region)) {
            region = OSDKCompatUtils.getFeatureProperty(CloudPureUtil.getPersistRegion(false))
            DebugUtil.d(TAG, "getDeviceRegionMark in getPersistRegionNotPure:$region")
        }
        if (TextUtils.isEmpty(region)) {
            region = OSDKCompatUtils.getFeatureProperty(CloudPureUtil.getPhoneAfterSaleRegion(true))
            DebugUtil.d(TAG, "getDeviceRegionMark in aftersalePure:$region")
        }
        if (TextUtils.isEmpty(region)) {
            region = OSDKCompatUtils.getFeatureProperty(CloudPureUtil.getPhoneAfterSaleRegion(false))
            DebugUtil.d(TAG, "getDeviceRegionMark in aftersaleNotPure:$region")
        }
        if (context != null && TextUtils.isEmpty(region)) {
            // This is the last runtime fallback: the country of the first configured locale, for
            // example "JP" for a ja_JP locale. It is skipped when context is null.
            region = context.resources.configuration.locales.get(0).country
            DebugUtil.d(TAG, "getDeviceRegionMark in settingsLocale.getCountry():$region")
        }
        if ("OC".equals(region, true)) {
            region = "cn"
        }
        if (TextUtils.isEmpty(region)) {
            region = ""
            // Only builds whose flavor name contains "cn" get a default. Otherwise region stays
            // empty and is cached as empty.
            if (BuildConfig.FLAVOR.contains("cn")) region = "cn"
            DebugUtil.d(TAG, "getDeviceRegionMark in all not get so use build flavor:$region")
        }
        // Lowercasing with Locale.ROOT makes the result compare with the lowercase region codes
        // regardless of the device language, so "JP" becomes "jp".
        currentRegion = region.lowercase(Locale.ROOT)
        DebugUtil.d(TAG, "getDeviceRegionMark in final rerturn:$region")
        return currentRegion ?: ""
    }

    @JvmStatic
    fun cloudOfflineNoticeIgnored(context: Context): Boolean {
        return PrefUtil.getBoolean(context, CLOUD_OFFLINE_TIP_IGNORED, false)
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    private fun checkCloudOfflineNoticeExpired(context: Context): Boolean {
        val firstShowTipTime = PrefUtil.getLong(context, CLOUD_OFFLINE_TIP_FIRST_SHOW_TIME, 0)
        val nowTime = System.currentTimeMillis()
        DebugUtil.d(TAG, "checkCloudOfflineNoticeExpired,firstShowTipTime=$firstShowTipTime,nowTime=$nowTime")
        // A stored time of 0 means the tip was never shown, so it is not expired. Otherwise it
        // expires once more than 604,800,000 ms (seven days) have passed: shown at T and checked
        // at T plus eight days gives true.
        return firstShowTipTime > 0 && (nowTime - firstShowTipTime) > OFFLINE_TIP_SHOW_VALID_TIME
    }

    @JvmStatic
    fun canShowOfflineTip(context: Context): Boolean {
        if (BaseUtil.isEXP().not()) {
            DebugUtil.d(TAG, "domestic can't offline cloudkit func")
            return false
        }
        // The tip shows only when the region is supported, the user has not ignored it and the
        // seven-day window since first display has not elapsed.
        if (isRegionSupport(context) && !cloudOfflineNoticeIgnored(context)) {
            return !checkCloudOfflineNoticeExpired(context)
        }
        return false
    }

    @JvmStatic
    fun writeOfflineTipShowTime(context: Context) {
        val firstShowTipTime = PrefUtil.getLong(context, CLOUD_OFFLINE_TIP_FIRST_SHOW_TIME, 0)
        // This writes only when no time is stored yet, so repeated displays keep the original
        // first-show time and do not extend the window.
        if (firstShowTipTime <= 0) {
            PrefUtil.putLong(context, CLOUD_OFFLINE_TIP_FIRST_SHOW_TIME, System.currentTimeMillis())
        }
    }

    @JvmStatic
    fun writeOfflineTipIgnored(context: Context) {
        PrefUtil.putBoolean(context, CLOUD_OFFLINE_TIP_IGNORED, true)
    }
}

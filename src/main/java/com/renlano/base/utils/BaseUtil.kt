/*
 * Collects static helpers used across the app: Android API level checks against
 * Build.VERSION.SDK_INT, brand and edition checks that read RecorderFlavor and FeatureOption,
 * storage directory lookups through AddonAdapterCompatUtil, list paging, and a system app enabled
 * check. Only isOplusIncalluiEnabledForExp keeps state, caching its first answer in
 * sIsOplusIncalluiEnabled for the life of the process. Some checks build on others, as
 * isKeepOnePlusCompanyTheme does with isOnePlus and isEXP.
 */
package com.renlano.base.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import storage.RecorderFlavor
import logging.AppLog
import java.io.File

object BaseUtil {
    const val TAG = "BaseUtil"

    private const val PACKAGE_INCALLUI = "com.android.incallui"

    /**
     * Default page size that getPageItems falls back to when the requested size is zero or
     * negative.
     */
    const val PAGE_SIZE_100 = 100
    const val PAGE_SIZE_500 = 500

    /**
     * Null means not yet computed; once isOplusIncalluiEnabledForExp fills it, nothing resets it.
     */
    private var sIsOplusIncalluiEnabled: Boolean? = null

    @JvmStatic
    fun isAndroidSOrLater(): Boolean {
        // Greater than R is the same as S (API 31) or later.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.R
    }

    @JvmStatic
    fun isAndroidTOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

    @JvmStatic
    fun isAndroidUOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
    }

    @JvmStatic
    fun isAndroidQ(): Boolean {
        // True only on exactly Q (API 29), not on later releases.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
    }

    @JvmStatic
    fun isAndroidQOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    @JvmStatic
    fun isAndroidROrLater(): Boolean {
        // Greater than Q is the same as R (API 30) or later.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
    }

    @JvmStatic
    fun isAndroidOOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

    @JvmStatic
    fun isAndroidN_MR1OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
    }

    @JvmStatic
    fun isAndroidJELLY_BEAN_MR1OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
    }

    @JvmStatic
    fun isAndroidNOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }

    @JvmStatic
    fun getPackageName(): String {
        return RecorderFlavor.getInstance().getPackageName()
    }

    @JvmStatic
    fun getConfigFromSystem(attr: String): String {
        val value = OSDKCompatUtils.getFeatureProperty(attr)
        DebugUtil.i(TAG, "$attr: $value")
        return value
    }

    @JvmStatic
    fun sendLocalBroadcast(context: Context, intent: Intent) {
        // LocalBroadcastManager delivers only to receivers registered with it inside this process,
        // not to system-wide receivers.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * Returns zero-based page number page of list, with size items per page; with 250 items and
     * size 100, page 1 gives indices 100 to 199, page 2 gives 200 to 249 and page 3 gives an empty
     * list.
     */
    @JvmStatic
    fun <T> getPageItems(
        list: List<T>,
        page: Int,
        size: Int,
    ): List<T> {
        var pageSize = size
        val startIndex: Int
        var endIndex: Int
        // A size of zero or less would give empty or negative ranges, so PAGE_SIZE_100 replaces
        // it.
        if (pageSize <= 0) {
            pageSize = PAGE_SIZE_100
        }
        val totalSize: Int = list.size
        startIndex = page * pageSize
        // 请求页起始索引>=列表大小，返回空列表
        if (startIndex >= totalSize) {
            return mutableListOf()
        }

        // 不需要进行分页，直接返回列表
        if (totalSize <= pageSize) {
            // For page 0 this is the whole list, returned as the same instance rather than a copy.
            return list
        }

        endIndex = (page + 1) * pageSize
        // The last page may be short, so the end is clamped to the list size, e.g. 300 becomes
        // 250.
        if (endIndex > totalSize) {
            endIndex = totalSize
        }
        val pageItem = mutableListOf<T>()
        for (i in startIndex until endIndex) {
            pageItem.add(list[i])
        }
        return pageItem
    }

    @JvmStatic
    fun isApkInDebug(context: Context): Boolean {
        try {
            val info: ApplicationInfo = context.applicationInfo
            // Reads the FLAG_DEBUGGABLE bit of the app's own ApplicationInfo; any exception makes
            // the method return false.
            return info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: Exception) {
            // 出现异常则不是Debug
        }
        return false
    }

    @JvmStatic
    fun getSDCardStorageDir(context: Context?): String {
        // Prefers the external SD card path, falls back to the external storage path, and returns
        // an empty string when both are null.
        return AddonAdapterCompatUtil.getExternalSdDirectory(context)?.path
            ?: AddonAdapterCompatUtil.getExternalStorageDirectory()?.path ?: ""
    }

    @JvmStatic
    fun getPhoneStorageDir(context: Context?): String? {
        val phoneStorageFile: File? = getPhoneStorageFile(context)
        return phoneStorageFile?.path
    }

    @JvmStatic
    fun getPhoneStorageFile(context: Context?): File? {
        return AddonAdapterCompatUtil.getInternalSdDirectory(context)
    }

    /**
     * Get Is Exp Rsa4
     *
     * @return Boolean
     */
    @JvmStatic
    fun isExpRSA4(): Boolean {
        var isExpRSA4 = false
        // 判断是否为非国内版
        val edition: String? = RecorderFlavor.getInstance().edition
        // A null edition, or one equal to domestic ignoring case, yields false without consulting
        // OS12FeatureUtil.
        if (edition != null && !edition.equals("domestic", ignoreCase = true)) {
            // 判断是否RSA4
            isExpRSA4 = OS12FeatureUtil.isRSA4_0_PET
        }
        return isExpRSA4
    }

    /**
     * Is Keep One Plus Company Theme
     *
     * @return boolean
     */
    @JvmStatic
    fun isKeepOnePlusCompanyTheme(): Boolean {
        // 当前系统不是onePlus
        return if (!isOnePlus()) {
            DebugUtil.w(TAG, "isKeepOnePlusCompanyTheme,current is not oneplus ")
            false
        } else if (!isEXP() && Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            FeatureOption.getHasOnePlusCompanyFeature()
        } else {
            true
        }
    }

    /**
     * Get is oppo boolean.
     *
     * @return the boolean
     */
    @JvmStatic
    fun isOPPO(): Boolean {
        RecorderFlavor.getInstance()
        val brand = Build.BRAND
        AppLog.info("CommonFlavor", "isOPPO: brand = $brand", false)
        // Compared ignoring case, so any capitalisation of the brand matches; a null brand gives
        // false.
        return "oppo".equals(brand, ignoreCase = true)
    }

    /**
     * Get is one plus boolean.
     *
     * @return the boolean
     */
    @JvmStatic
    fun isOnePlus(): Boolean {
        return RecorderFlavor.getInstance().isOnePlus()
    }

    /**
     * Get is one plus exp boolean.
     *
     * @return the boolean
     */
    @JvmStatic
    fun isOnePlusExp(): Boolean {
        // Requires both an export build and a OnePlus flavor; a domestic build returns false
        // without querying RecorderFlavor.
        if (FeatureOption.OPLUS_VERSION_EXP) {
            val isOnePlus = RecorderFlavor.getInstance().isOnePlus()
            return isOnePlus
        }
        return false
    }

    /**
     * Get is Realme boolean.
     *
     * @return the boolean
     */
    @JvmStatic
    fun isRealme(): Boolean {
        RecorderFlavor.getInstance()
        val brand = Build.BRAND
        AppLog.info("CommonFlavor", "isRealme: brand = $brand", false)
        return "realme".equals(brand, ignoreCase = true)
    }

    /**
     * @return true: 外销版本
     */
    @JvmStatic
    fun isEXP(): Boolean = FeatureOption.OPLUS_VERSION_EXP

    /**
     * @return true: 轻度OS
     */
    @JvmStatic
    fun isLightOS(): Boolean = FeatureOption.OPLUS_SYSTEM_LIGHT_0S_FUNCTION

    fun isOplusIncalluiEnabledForExp(context: Context?): Boolean {
        // The first call's answer is stored and returned from then on, whatever context later
        // calls pass, including a false that came from a null context.
        if (sIsOplusIncalluiEnabled == null) {
            sIsOplusIncalluiEnabled = isSystemAppEnabledForExp(
                context, PACKAGE_INCALLUI
            )
        }
        return sIsOplusIncalluiEnabled?:false
    }

    /**
     * @param context context
     * @param packageName the packageName of system app
     * @return 系统中有该应用且已启用返回true，其余返回false
     */
    fun isSystemAppEnabledForExp(context: Context?, packageName: String): Boolean {
        var isEnabled: Boolean
        // A null context or an empty package name skips the lookup and returns false.
        if (context != null && !TextUtils.isEmpty(packageName)) {
            var packageInfo: ApplicationInfo? = null
            DebugUtil.w(TAG, "isSystemAppEnabledForExp method begin!")
            try {
                // MATCH_SYSTEM_ONLY limits the lookup to system apps; a missing package makes
                // getApplicationInfo throw, which is caught and logged.
                packageInfo = context.packageManager.getApplicationInfo(
                    packageName,
                    PackageManager.MATCH_SYSTEM_ONLY
                )
            } catch (e: Exception) {
                DebugUtil.w(TAG, "isSystemAppEnabledForExp : e = " + e.message)
            }
            // With no info found the app counts as disabled; otherwise its enabled flag is used.
            isEnabled = if (packageInfo != null) packageInfo.enabled else false
            DebugUtil.w(
                TAG,
                "isSystemAppEnabledForExp : $isEnabled packageName : $packageName"
            )
            return isEnabled
        } else {
            DebugUtil.w(
                TAG,
                "isSystemAppEnabledForExp return true for context is null or package name is null!"
            )
            return false
        }
    }
}

/*
 * Package and settings queries built on the application-wide context from BaseApplication. They
 * cover version strings, installed-package and action checks, metadata lookups, and the
 * breath-mode whitelist in Settings.Secure. Most failures are caught and mapped to a fallback:
 * empty string, false or -1. getAppVersion(String) differs in that a null package name escapes its
 * catch.
 */
package com.renlano.base.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import com.renlano.base.BaseApplication

object AppUtil {
    private const val TAG = "AppUtil"
    /**
     * Settings.Secure key whose int value 1 marks the mode as on.
     */
    const val IS_BREATH_MODE = "op_breath_mode_status"
    /**
     * Settings.Secure key holding the whitelist string that isBreathModeNotContainApp searches.
     */
    const val BREATH_MODE_WHITE_LIST = "light_zen_white_string"


    /**
     * App name
     *
     * @return app name
     */
    @JvmStatic
    fun getAppName(): String {
        // Returns the package name, not the user-visible label.
        val packageName = BaseApplication.getAppContext().packageName
        DebugUtil.i(TAG, "AppName->$packageName")
        return packageName
    }

    /**
     * App version
     *
     * @return app version
     */
    @JvmStatic
    fun getAppVersion(): String {
        return getAppVersion(BaseApplication.getAppContext().packageName)
    }

    /**
     * 获取应用版本
     *
     * @return 版本信息
     */
    @JvmStatic
    fun getAppVersionName(): CharSequence {
        // Stays empty when the package lookup fails, the metadata bundle is missing, or either key
        // is absent.
        var appVersion: CharSequence = ""
        try {
            val appContext = BaseApplication.getAppContext()
            val packageInfo =
                appContext.packageManager.getPackageInfo(
                    appContext.packageName, PackageManager.GET_META_DATA
                )
            val metaData: Bundle? = packageInfo.applicationInfo.metaData
            if (metaData != null) {
                val versionCommit = metaData["versionCommit"]
                val versionDate = metaData["versionDate"]
                // Parts are joined with "_" after fixString strips underscores from each. For
                // example, versionName "1.0_a", commit "c_1" and third value "d_2" give
                // "1.0a_c1_d2", so each "_" in the result is a separator.
                if (versionCommit != null && versionDate != null) {
                    appVersion = TextUtils.concat(
                        fixString(packageInfo.versionName), "_", fixString(versionCommit.toString())
                        , "_", fixString(versionDate.toString())
                    )
                    DebugUtil.i(TAG, "packageInfo.versionName->" + packageInfo.versionName)
                    DebugUtil.i(TAG, "versionCommit.toString()->$versionCommit")
                    DebugUtil.i(TAG, "versionDate.toString()->$versionDate")
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            DebugUtil.e(TAG, e.message)
        }
        return appVersion
    }

    /**
     * 判断系统中是否有应用支持这个action（包名仅做非空校验）
     *
     * @param packageName 包名
     * @param action      action
     * @return true  支持, false不支持
     */
    @JvmStatic
    fun isActionSupport(packageName: String?, action: String?): Boolean {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(action)) {
            return false
        }

        // Starts empty so that a failed query yields false.
        var activities = listOf<Any?>()
        try {
            val pm = BaseApplication.getAppContext().packageManager
            val intent = Intent(action)
            // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the
            // ones an implicit startActivity could resolve. packageName plays no part in the
            // query.
            activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "isActionSupport : e", e)
        }

        return !activities.isNullOrEmpty()
    }

    /**
     * 判断应用是否已安装
     *
     * @param packageName package name
     * @return 是否已安装
     */
    @JvmStatic
    fun isAppInstalled(packageName: String): Boolean {
        if (TextUtils.isEmpty(packageName)) {
            return false
        }
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = BaseApplication.getAppContext().packageManager.getPackageInfo(packageName, 1)
        } catch (e: Throwable) {
            DebugUtil.e(TAG, "isNoteInstalledAndVersionEnough : e = ", e)
            return false
        }
        if (packageInfo == null) {
            DebugUtil.e(TAG, "isNoteInstalledAndVersionEnough packageInfo is null return false ")
            return false
        }
        // True only when the returned info names exactly the requested package.
        return packageName == packageInfo.packageName
    }

    /**
     * 呼吸模式下，本app是否不在白名单中
     *
     * @param context     context
     * @param packageName package name
     * @return result
     */
    @JvmStatic
    fun isBreathModeNotContainApp(context: Context, packageName: String): Boolean {
        val cr = context.contentResolver
        // An unset setting reads as 0, and only the value 1 counts as breath mode being on.
        val inMode = Settings.Secure.getInt(cr, IS_BREATH_MODE, 0)
        DebugUtil.i(TAG, "isBreathModeNotContain,inMode=$inMode")
        if (inMode == 1) {
            var whiteListStr = Settings.Secure.getString(cr, BREATH_MODE_WHITE_LIST)
            // A missing whitelist becomes empty, which matches nothing, so the app is reported as
            // not contained.
            if (whiteListStr == null) {
                whiteListStr = ""
            }
            DebugUtil.i(
                TAG,
                "isBreathModeNotContain,packageName=$packageName, whiteListStr=$whiteListStr"
            )
            // The name must match a whole entry, so "com.a" is not found inside "com.ab".
            val entry = Regex("(?<![A-Za-z0-9_.])" + Regex.escape(packageName) + "(?![A-Za-z0-9_.])")
            return !entry.containsMatchIn(whiteListStr)
        }
        // With breath mode off, no app is treated as excluded.
        return false
    }

    /**
     * Meta date check result.
     *
     * @param packageName  the package name
     * @param metaDataName meta date name
     * @return true, yes, false no.
     */
    @JvmStatic
    fun metaDataEquals(packageName: String?, metaDataName: String?): Boolean {
        // A null or empty package name returns false before any lookup.
        if (TextUtils.isEmpty(packageName)) {
            return false
        }
        var applicationInfo: ApplicationInfo? = null
        try {
            val pm = BaseApplication.getAppContext().packageManager
            applicationInfo = pm.getApplicationInfo(packageName!!, PackageManager.GET_META_DATA)
        } catch (e: Throwable) {
            DebugUtil.e(TAG, "metaDataEquals : e", e)
        }
        if (applicationInfo == null) {
            DebugUtil.e(TAG, "metaDataEquals applicationInfo is null return false ")
            return false
        }

        // A missing bundle or key gives false, and so does a value that is not a boolean, because
        // getBoolean returns its default.
        val metaDataValue = applicationInfo.metaData?.getBoolean(metaDataName) ?: false
        DebugUtil.i(TAG, "metaDataEquals metaDataValue is $metaDataValue")
        return metaDataValue
    }

    /**
     * 获取Integer类型的 Meta数值
     *
     * @param packageName 包名
     * @param metaDataName meta 数据名称
     * @return 返回获取的meta数值
     */
    @JvmStatic
    fun metaDataInt(packageName: String, metaDataName: String): Int {
        // -1 is the single fallback for an empty name, a missing package or key, and any
        // exception, so a stored -1 cannot be told apart from a failure.
        if (packageName.isEmpty()) {
            return -1
        }
        return try {
            val packManager = BaseApplication.getAppContext().packageManager
            val applicationInfo = packManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            val metaData = applicationInfo.metaData
            metaData?.getInt(metaDataName, -1)
                ?: -1
        } catch (e: Exception) {
            -1
        }
    }

    /**
     * App version
     *
     * @return app version
     */
    @JvmStatic
    fun getAppVersion(packageName: String?): String {
        // packageName must be non-null. The !! throws NullPointerException, which is not caught
        // because only NameNotFoundException is handled.
        var appVersion = ""
        try {
            val appContext = BaseApplication.getAppContext()
            val packageManager = appContext.packageManager ?: return appVersion
            val packageInfo = packageManager.getPackageInfo(
                packageName!!, PackageManager.GET_META_DATA
            )

            appVersion = packageInfo.versionName
            DebugUtil.i(TAG, "packageInfo.appVersion->$appVersion")
        } catch (e: PackageManager.NameNotFoundException) {
            DebugUtil.e(TAG, e.message)
        }
        return appVersion
    }

    @JvmStatic
    private fun fixString(versionDate: String?): CharSequence {
        if (versionDate == null) {
            return ""
        }
        return versionDate.replace("_", "")
    }

    @JvmStatic
    fun getNotesPackageName(): String {
        // The first name is returned when BaseUtil.isOnePlusExp() is true, and the second
        // otherwise.
        return if (BaseUtil.isOnePlusExp()) {
            "com.oneplus.note"
        } else {
            "com.coloros.note"
        }
    }

}

/*
 * Builds the header map sent with each questionnaire content request. It fills in a seconds
 * timestamp, OS and Android versions, device model and brand, app version and package, openId and
 * locale language, with an empty sign.
 */
package com.oplus.questionnaire.data.remote

import android.content.Context
import android.os.Build

import com.oplus.questionnaire.utils.AppUtils
import com.oplus.questionnaire.utils.PropertyCompat

import java.util.Locale

object BuildHeader {
    const val CONNECT_CHAR = "&"
    const val SIGN = "sign"
    const val TS = "ts"
    const val SECOND = 1000L

    private const val BRAND = "brand"
    private const val LANGUAGE = "uLang"
    private const val OPLUS_OS_VERSION = "oplusOSVersion"
    private const val ANDROID_VERSION = "androidVersion"
    private const val MODEL = "model"
    private const val CLIENT_VERSION_CODE = "clientVersionCode"
    private const val CLIENT_PACKAGE = "clientPackage"
    private const val APP_ID = "appId"
    private const val OPENID = "openId"


    fun generateHeader(appContext: Context, openId: String?): HashMap<String, String> {
        // A fresh map is made on every call, so a caller changing entries, such as sign, affects
        // only its own request.
        val header = HashMap<String, String>()
        // Milliseconds are divided down to whole seconds, e.g. 12,345 ms gives "12".
        header[TS] = "${System.currentTimeMillis() / SECOND}"
        header[OPLUS_OS_VERSION] = PropertyCompat.getSColorOSVersion()
        header[ANDROID_VERSION] = PropertyCompat.getSAndroidVersion()
        header[MODEL] = PropertyCompat.getSModel()
        header[CLIENT_VERSION_CODE] = AppUtils.getVersionCode(appContext).toString()
        header[CLIENT_PACKAGE] = appContext.packageName
        // The package name is sent under both clientPackage and appId.
        header[APP_ID] = appContext.packageName
        // A null openId is sent as an empty string, so the key is always present.
        header[OPENID] = openId ?: ""
        header[SIGN] = ""
        header[BRAND] = Build.BRAND
        header[LANGUAGE] = Locale.getDefault().language
        return header
    }
}

/*
 * Reports the device language and matches the default Locale against a few language and region
 * pairs. Every comparison ignores case.
 */
package com.renlano.base.utils

import android.os.LocaleList
import java.util.Locale

/**
 * @description 语言工具类
 */
object LanguageUtil {

    private const val TAG = "LanguageUtil"

    @JvmStatic
    fun getCurrentLanguageFromSystem(): String {
        // Reads the first entry of the default LocaleList and returns only its language subtag,
        // such as "zh" for zh-CN. Returns an empty string if the list is empty.
        val locale = LocaleList.getDefault()
        val country = if (locale.size() > 0) {
            locale[0]
        } else {
            null
        }?.language ?: ""
        DebugUtil.i(TAG, "CurrentLanguage: $country")
        return country
    }

    /**
     * 中文简体地区
     */
    @JvmStatic
    fun isZHCN() : Boolean {
        // Uses the JVM default Locale, not the LocaleList. Both language and country must match,
        // so zh_TW returns false here.
        val locale = Locale.getDefault()
        val isZh = locale.language.equals("zh", true)
        val isCN = locale.country.equals("CN", true)
        return isZh && isCN
    }

    /**
     * 中文香港地区
     */
    @JvmStatic
    fun isZHHK() : Boolean {
        val locale = Locale.getDefault()
        val isZh = locale.language.equals("zh", true)
        val isHK = locale.country.equals("HK", true)
        return isZh && isHK
    }

    /**
     * 中文台湾地区
     */
    @JvmStatic
    fun isZHTW() : Boolean {
        val locale = Locale.getDefault()
        val isZh = locale.language.equals("zh", true)
        val isTW = locale.country.equals("TW", true)
        return isZh && isTW
    }

    /**
     * 藏语
     */
    @JvmStatic
    fun isBO() : Boolean {
        val locale = Locale.getDefault()
        // Only the language is checked, so language bo with any country returns true.
        val isBo = locale.language.equals("bo", true)
        return isBo
    }

    /**
     * 维吾尔语
     */
    @JvmStatic
    fun isUG() : Boolean {
        val locale = Locale.getDefault()
        val isUG = locale.language.equals("ug", true)
        return isUG
    }
}

/*
 * Float comparison, float formatting and lenient string-to-number parsing with caller-supplied
 * defaults.
 */
package com.renlano.base.utils

import kotlin.math.abs

object NumberUtil {
    private const val FLOAT_EQUAL = 1e-7f

    @JvmStatic
    @JvmOverloads
    fun Float.floatEqual(value: Float, equalInterval : Float = FLOAT_EQUAL): Boolean {
        // The bound is inclusive, so floatEqual(1.5f, 1.4f, 0.2f) is true.
        return abs(this - value) <= equalInterval
    }

    @JvmStatic
    fun Float.getFloatString(): String {
        val intV = toInt()
        // 3.0f gives "3" and 3.5f gives "3.5".
        if (intV.toFloat() == this) {
            return intV.toString()
        }
        return this.toString()
    }

    @JvmStatic
    fun String?.parseInt(default: Int?): Int? {
        // Null or non-numeric input returns default, which may itself be null.
        return this?.toIntOrNull() ?: default
    }

    @JvmStatic
    fun String?.parseLong(default: Long?): Long? {
        return this?.toLongOrNull() ?: default
    }

    @JvmStatic
    fun String.parseStr2Int(default: Int = 0): Int {
        return this.toIntOrNull() ?: default
    }
}

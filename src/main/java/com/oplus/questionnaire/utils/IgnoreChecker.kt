/*
 * Reports whether the stored ignore timestamp is less than one week away from now, in either
 * direction.
 */
package com.oplus.questionnaire.utils

import android.content.Context

import kotlin.math.abs

object IgnoreChecker {
    private const val WEEK = 7 * 24 * 60 * 60 * 1000L
    fun isInIgnorePeriod(context: Context): Boolean {
        val ignoreTimestamp = PreferencesUtils.getLong(context, key = PREF_KEY_IGNORE_TIMESTAMP)
        return abs(System.currentTimeMillis() - ignoreTimestamp) < WEEK
    }
}

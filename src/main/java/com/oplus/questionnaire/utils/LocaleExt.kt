/*
 * Formats a locale as language-country, such as en-US; null gives an empty string.
 */
package com.oplus.questionnaire.utils

import java.util.Locale

fun getLocaleParams(locale: Locale?): String {
    return locale?.run {
        "$language-$country"
    } ?: ""
}

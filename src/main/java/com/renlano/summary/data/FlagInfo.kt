/*
 * Immutable text-flag record, and @Keep preserves its field names for Gson's reflection-based
 * serialization.
 */
package com.renlano.summary.data

import androidx.annotation.Keep

@Keep
data class FlagInfo(val s: Long, val n: String)

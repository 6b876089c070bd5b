/*
 * Immutable picture-flag record, shaped like FlagInfo plus a nullable String p.
 */
package com.renlano.summary.data

import androidx.annotation.Keep

@Keep
data class PicInfo(val s: Long, val n: String, val p: String?)

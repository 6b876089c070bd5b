/*
 * Holds a deserialized sampling config (sample ratio, update period and upload URL), with each
 * field numbered by FieldIndex.
 */
package com.heytap.okhttp.trace

import androidx.annotation.Keep
import net.ellazo.meta.FieldIndex

@Keep
data class SampleRatioEntity(
    @FieldIndex(index = 1)
    val sampleRatio: Int = 0,
    @FieldIndex(index = 2)
    val updatePeriod: Int = 0,
    @FieldIndex(index = 3)
    val uploadUrl: String = "")

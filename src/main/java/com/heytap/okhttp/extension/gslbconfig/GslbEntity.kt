/*
 * Holds one deserialized GSLB record, pairing a url with its gslbValue (both default to empty
 * strings), and compares records by both fields together.
 */
package com.heytap.okhttp.extension.gslbconfig

import androidx.annotation.Keep
import net.ellazo.meta.FieldIndex

/**
 * @Desc Gslb数据反序列化对应实体类
 */
@Keep
class GslbEntity {

    @FieldIndex(index = 1)
    val url: String = ""
    @FieldIndex(index = 2)
    var gslbValue: String = ""

    override fun toString(): String {
        return "GslbEntity(url=$url, gslbValue=$gslbValue)"
    }

    override fun equals(other: Any?): Boolean {
        return this === other || (other is GslbEntity
                && url == other.url
                && gslbValue == other.gslbValue
                )
    }

    override fun hashCode(): Int {
        // Combines the two field hashes with the multiplier 31 over the same fields that equals
        // checks.
        return url.hashCode() * 31 + gslbValue.hashCode()
    }
}

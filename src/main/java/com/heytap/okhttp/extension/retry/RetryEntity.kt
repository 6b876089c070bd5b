/*
 * Holds one deserialized retry setting, a retryUrl with its retryCount kept as a string, and
 * compares and hashes settings by both fields.
 */
package com.heytap.okhttp.extension.retry

import androidx.annotation.Keep
import net.ellazo.meta.FieldIndex

/**
 * 重试配置反序列化对应实体类
 */
@Keep
class RetryEntity{
    @FieldIndex(index = 1)
    val retryUrl: String = ""
    @FieldIndex(index = 2)
    val retryCount: String = ""

    override fun toString(): String {
        return "RetryEntity(retryUrl=$retryUrl, retryCount=$retryCount)"
    }

    override fun equals(other: Any?): Boolean {
        return this === other || (other is RetryEntity
                && retryUrl == other.retryUrl
                && retryCount == other.retryCount
                )
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals, so equal settings always share one hash code.
        return retryUrl.hashCode() * 31 + retryCount.hashCode()
    }


}

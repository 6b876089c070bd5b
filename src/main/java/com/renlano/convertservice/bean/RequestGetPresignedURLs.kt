/*
 * Holds a key, an uploadId and a count n for requesting presigned URLs.
 */
package com.renlano.convertservice.bean

data class RequestGetPresignedURLs(
        val key: String,
        val n: Int,
        val uploadId: String
)

/*
 * Carries an upload's id, key, abort flag (default false) and per-part ETags.
 */
package com.renlano.convertservice.bean

class RequestGetUploadResult(
        val uploadId: String?,
        val key: String,
        val abortFlag: Boolean = false,
        val partETags: List<ETags>?
) {
    class ETags(val partNumber: Int, val etag: String)
}

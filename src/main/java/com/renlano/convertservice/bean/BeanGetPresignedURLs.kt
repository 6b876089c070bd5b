/*
 * Presigned-URL result holding the URL list, whether upload is needed, and an upload id; print
 * logs only the first URL.
 */
package com.renlano.convertservice.bean

import com.renlano.base.utils.DebugUtil

class BeanGetPresignedURLs(val urlList: List<String>?, val needUpload: Boolean, val uploadId: String?) {
    fun print() {
        DebugUtil.i(
            "BeanGetPresignedURLs",
            "uploadId:$uploadId, needUpload: $needUpload, urlList: ${urlList?.firstOrNull()}"
        )
    }
}

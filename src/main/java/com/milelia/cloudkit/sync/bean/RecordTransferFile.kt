/*
 * Pairs a local Record with its CloudIOFile for one transfer. The record's uuid is read once at
 * construction, the getters pass through to the file's payload, cache URI and cloud id, and
 * uploadResult keeps the transfer's error.
 */
package com.milelia.cloudkit.sync.bean

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.renlano.common.databean.Record

class RecordTransferFile(val record : Record, var cloudIOFile: CloudIOFile) {
    val uuid: String = record.uuid

    var uploadResult : CloudKitError? = null

    fun getCheckPayload() = cloudIOFile.checkPayload
    fun getCacheUri() = cloudIOFile.cacheUri
    fun getCloudId() = cloudIOFile.cloudId

    override fun toString(): String {
        return "RecordTransferFile(record=$record, cloudIOFile=$cloudIOFile, uploadResult=$uploadResult)"
    }
}

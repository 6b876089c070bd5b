/*
 * Carries one record's metadata in a flat, string-friendly form that converts to and from the
 * app's Record. toMetaData copies a Record into a new instance, turning mark bytes into a String
 * and the record type into text, and builds the upload path. toRecord goes back the other way. It
 * derives the relative path, display name and local data path from the stored relativePath, and
 * restores mark data as both bytes and a parsed bean list.
 */
package com.milelia.cloudkit.sync.bean

import com.milelia.cloudkit.utils.PathUtil
import com.renlano.base.BaseApplication
import com.renlano.common.databean.Record
import com.renlano.common.utils.MarkSerializUtil

class CloudRecordField {
    var duration: Long = 0
    var fileId: String? = null
    var fileMD5: String? = null
    var fileSize: Long = 0
    var markData: String? = null
    var mimeType: String? = null
    var recordTime: Long = 0
    var relativePath: String? = null
    var itemId: String? = null

    //储存时间戳
    var recordUpdateTime: Long = 0

    var recordType: String? = null

    companion object {
        @JvmStatic
        fun toMetaData(record: Record): CloudRecordField {
            return CloudRecordField().apply {
                duration = record.duration
                fileId = record.fileId
                fileMD5 = record.mD5
                fileSize = record.fileSize
                // An empty byte array gives a null markData rather than an empty string.
                markData = record.markData?.takeIf {
                    it.isNotEmpty()
                }?.let {
                    String(it)
                }
                mimeType = record.mimeType
                recordTime = record.dateCreated
                recordUpdateTime = record.dateModied
                recordType = record.recordType.toString()
                relativePath = PathUtil.getUploadConcatedPath(record)
                itemId = record.uuid
            }
        }
    }

    fun toRecord(): Record {
        return Record().apply {
            uuid = itemId
            duration = this@CloudRecordField.duration
            mD5 = fileMD5
            fileSize = this@CloudRecordField.fileSize
            mimeType = this@CloudRecordField.mimeType
            dateCreated = recordTime
            dateModied = recordUpdateTime
            // This expects the integer text written by toMetaData; a null recordType falls back to
            // 0.
            recordType = this@CloudRecordField.recordType?.toInt() ?: 0
            relativePath = PathUtil.getDownloadRelativePath(this@CloudRecordField.relativePath)
            displayName = PathUtil.getNameFromPath(this@CloudRecordField.relativePath)
            data = PathUtil.getDownloadDataPath(BaseApplication.getAppContext(), this@CloudRecordField.relativePath)
            fileId = this@CloudRecordField.fileId
            // Blank mark text leaves the Record's mark fields at their defaults; otherwise the
            // bytes and the parsed list are filled from the same string.
            this@CloudRecordField.markData?.takeIf { it.isNotBlank() }?.let {
                this.markData = it.toByteArray()
                this.markDataBeanList = MarkSerializUtil.parseMarkDataBeanListFromString(this@CloudRecordField.markData)
            }
        }
    }
}

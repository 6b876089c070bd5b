/*
 * Holds one record of a byte range (start and end offsets), the ETag and URL tied to it and a
 * sequence number, keyed by a string id, and converts it to and from database rows. The Cursor
 * constructor, both getContentValues methods and getProjections all use the same seven column
 * names. equals, hashCode and toString are written out by hand over all seven fields.
 */
package com.renlano.common.databean

import android.content.ContentValues
import android.database.Cursor

/**
 * 录音上传记录对象
 *
 * @property mId 数据库id
 * @property mOnlyId 录音id
 * @property mFileStartRange 上传PartFile的开始位置
 * @property mFileEndRange 上传PartFile的结束位置
 * @property mETag 该分片上传返回的ETag
 * @property mUrl 上传的URL
 * @property mSeqNumber 分片序号
 */
data class UploadRecord(
        var mId: Int = 0,
        var mOnlyId: String = "",
        var mFileStartRange: Long = 0,
        var mFileEndRange: Long = 0,
        var mETag: String = "",
        var mUrl: String = "",
        var mSeqNumber: Int = 1
) {

    private val TAG: String = "UploadRecord"

    constructor(cursor: Cursor) : this() {
        // getColumnIndex returns -1 for a column the cursor does not carry, so each field keeps
        // its default unless it was queried; a cursor without sequence_num leaves mSeqNumber at 1.
        val columnIndex = cursor.getColumnIndex("_id")
        if (columnIndex >= 0) {
            mId = cursor.getInt(columnIndex)
        }
        val onlyIdIndex = cursor.getColumnIndex("only_id")
        if (onlyIdIndex >= 0) {
            mOnlyId = cursor.getString(onlyIdIndex)
        }
        // The column names, including the spelling "rang", must stay identical here, in both
        // getContentValues methods and in getProjections, or rows will not round-trip.
        val fileStartRangeIndex = cursor.getColumnIndex("file_rang_start")
        if (fileStartRangeIndex >= 0) {
            mFileStartRange = cursor.getLong(fileStartRangeIndex)
        }
        val fileEndRangeIndex = cursor.getColumnIndex("file_rang_end")
        if (fileEndRangeIndex >= 0) {
            mFileEndRange = cursor.getLong(fileEndRangeIndex)
        }
        val eTagIndex = cursor.getColumnIndex("etag")
        if (eTagIndex >= 0) {
            mETag = cursor.getString(eTagIndex)
        }
        val urlIndex = cursor.getColumnIndex("upload_url")
        if (urlIndex >= 0) {
            mUrl = cursor.getString(urlIndex)
        }
        val sequenceNumIndex = cursor.getColumnIndex("sequence_num")
        if (sequenceNumIndex >= 0) {
            mSeqNumber = cursor.getInt(sequenceNumIndex)
        }
    }

    /**
     * Copies field by field, so later assignments to the copy's vars do not change the source
     * record.
     */
    constructor(uploadRecord: UploadRecord) : this() {
        mId = uploadRecord.mId
        mOnlyId = uploadRecord.mOnlyId
        mFileStartRange = uploadRecord.mFileStartRange
        mFileEndRange = uploadRecord.mFileEndRange
        mETag = uploadRecord.mETag
        mUrl = uploadRecord.mUrl
        mSeqNumber = uploadRecord.mSeqNumber
    }

    /**
     * Puts _id as well, so the values carry the row's existing id.
     */
    fun getContentValues(): ContentValues {
        val values = ContentValues()
        values.put("_id", mId)
        values.put("only_id", mOnlyId)
        values.put("file_rang_start", mFileStartRange)
        values.put("file_rang_end", mFileEndRange)
        values.put("etag", mETag)
        values.put("upload_url", mUrl)
        values.put("sequence_num", mSeqNumber)
        return values
    }

    /**
     * Same columns as getContentValues minus _id, which lets an insert or update leave the id out
     * of the values.
     */
    fun getContentValuesWithoutId(): ContentValues {
        val values = ContentValues()
        values.put("only_id", mOnlyId)
        values.put("file_rang_start", mFileStartRange)
        values.put("file_rang_end", mFileEndRange)
        values.put("etag", mETag)
        values.put("upload_url", mUrl)
        values.put("sequence_num", mSeqNumber)
        return values
    }

    /**
     * Querying with these seven names returns a cursor from which the Cursor constructor fills
     * every field.
     */
    fun getProjections() = arrayOf("_id", "only_id", "file_rang_start", "file_rang_end", "etag", "upload_url", "sequence_num")

    /**
     * Folds the seven fields with the multiplier 31 in the same order that equals compares them,
     * so records that are equal hash alike.
     */
    override fun hashCode(): Int {
        var result = mId.hashCode()
        result = 31 * result + mOnlyId.hashCode()
        result = 31 * result + mFileStartRange.hashCode()
        result = 31 * result + mFileEndRange.hashCode()
        result = 31 * result + mETag.hashCode()
        result = 31 * result + mUrl.hashCode()
        result = 31 * result + mSeqNumber.hashCode()
        return result
    }

    override fun toString(): String {
        return """uploadRecord: 
mId:$mId
mOnlyId:$mOnlyId
mFileStartRange:$mFileStartRange
mFileEndRange:$mFileEndRange
mETag:$mETag
mUrl:$mUrl
mSeqNumber:$mSeqNumber""".trimIndent()
    }

    /**
     * mId is part of equality, so two records with the same range, ETag and URL but different ids
     * are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UploadRecord) return false
        if (this.mId != other.mId) return false
        if (this.mOnlyId != other.mOnlyId) return false
        if (this.mFileStartRange != other.mFileStartRange) return false
        if (this.mFileEndRange != other.mFileEndRange) return false
        if (this.mETag != other.mETag) return false
        if (this.mUrl != other.mUrl) return false
        if (this.mSeqNumber != other.mSeqNumber) return false
        return true
    }
}

/*
 * Builds the XML for upload records under an uploadRecord root, writing one recorderrecord element
 * per record. Callers run startCompose, then addUploadRecord once per record, then endCompose,
 * then getXmlInfo. Until startCompose has run, the serializer is null, so adding and ending
 * silently do nothing and getXmlInfo returns null. Errors while adding a record are logged and
 * swallowed, so the caller gets no signal that a record failed.
 */
package com.milelia.move

import android.text.TextUtils
import android.util.Xml
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.UploadRecord
import java.io.IOException
import java.io.StringWriter
import org.xmlpull.v1.XmlSerializer

class UploadRecordXmlComposer {
    private val TAG = "UploadRecordXmlComposer"
    /**
     * Null until startCompose runs, which lets the other methods use safe calls.
     */
    private var mSerializer: XmlSerializer? = null
    private var mStringWriter: StringWriter? = null

    fun startCompose(): Boolean {
        // Every call replaces both the serializer and the writer, which discards any earlier
        // output.
        mSerializer = Xml.newSerializer()
        mStringWriter = StringWriter()
        try {
            with(mSerializer!!) {
                this.setOutput(mStringWriter)
                this.startDocument(null, false)
                this.startTag("", "uploadRecord")
            }
        } catch (e: IOException) {
            DebugUtil.e(TAG, "startCompose IOException error", e)
            return false
        } catch (e: IllegalArgumentException) {
            DebugUtil.e(TAG, "startCompose IllegalArgumentException error", e)
            return false
        } catch (e1: IllegalStateException) {
            DebugUtil.e(TAG, "startCompose IllegalStateException error", e1)
            return false
        }
        return true
    }

    fun addUploadRecord(record: UploadRecord) {
        try {
            mSerializer?.run {
                this.startTag("", "recorderrecord")
                this.attribute(
                    "",
                    "only_id",
                    if (TextUtils.isEmpty(record.mOnlyId)) "" else record.mOnlyId
                )
                this.attribute(
                    "",
                    "upload_url",
                    if (TextUtils.isEmpty(record.mUrl)) "" else record.mUrl
                )
                // These range attribute names must match the keys that UploadRecordXmlParser looks
                // for, spelled exactly as written here.
                this.attribute("", "file_rang_start", record.mFileStartRange.toString())
                this.attribute("", "file_rang_end", record.mFileEndRange.toString())
                this.attribute(
                    "", "etag",
                    if (TextUtils.isEmpty(record.mETag)) "" else record.mETag
                )
                this.attribute("", "sequence_num", record.mSeqNumber.toString())
                this.endTag("", "recorderrecord")
            }
            // Logs the record only when every attribute was written without an exception.
            DebugUtil.i(TAG, "addUploadRecord: $record")
        } catch (ex: IllegalArgumentException) {
            DebugUtil.e(TAG, "addConvertRecord IllegalArgumentException error", ex)
        } catch (ex1: IllegalStateException) {
            DebugUtil.e(TAG, "addConvertRecord IllegalStateException error", ex1)
        } catch (ex2: IOException) {
            DebugUtil.e(TAG, "addConvertRecord IOException error", ex2)
        } catch (ex3: NullPointerException) {
            DebugUtil.e(TAG, "addConvertRecord NullPointerException error", ex3)
        }
    }

    fun endCompose(): Boolean {
        try {
            // Without startCompose this does nothing and still returns true.
            mSerializer?.run {
                this.endTag("", "uploadRecord")
                this.endDocument()
            }
        } catch (ex: IllegalArgumentException) {
            DebugUtil.e(TAG, "endCompose IllegalArgumentException error", ex)
            return false
        } catch (ex1: IllegalStateException) {
            DebugUtil.e(TAG, "endCompose IllegalStateException error", ex1)
            return false
        } catch (ex2: IOException) {
            DebugUtil.e(TAG, "endCompose IOException error", ex2)
            return false
        }
        return true
    }

    /**
     * Returns null when startCompose never ran, or when closing the writer throws.
     */
    fun getXmlInfo(): String? {
        try {
            if (mStringWriter != null) {
                val result = mStringWriter.toString()
                mStringWriter!!.close()
                return result
            }
        } catch (ex: IOException) {
            DebugUtil.e(TAG, "mStringWriter close IOException error", ex)
        }
        return null
    }
}

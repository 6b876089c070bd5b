/*
 * Turns upload-record XML, in the format UploadRecordXmlComposer writes, back into a set of
 * UploadRecord objects. A fresh record is created at each start tag. Only recorderrecord tags have
 * their attributes copied in, and the record is kept when its end tag arrives. For example,
 * <uploadRecord><recorderrecord only_id="a" sequence_num="2"/></uploadRecord> yields one record
 * with mOnlyId "a" and mSeqNumber 2; its other fields keep UploadRecord's defaults. Any exception
 * is logged and whatever was parsed so far is returned. A null string makes StringReader throw, so
 * null input gives an empty set.
 */
package com.milelia.move

import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.UploadRecord
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class UploadRecordXmlParser {
    private val TAG = "UploadRecordXmlParser"

    fun parse(xmlString: String?): HashSet<UploadRecord> {
        val result = HashSet<UploadRecord>()
        try {
            var eventType: Int
            var data: UploadRecord? = null
            val factory = XmlPullParserFactory.newInstance()
            val parser = factory.newPullParser()
            with(parser) {
                this.setInput(StringReader(xmlString))
                eventType = this.eventType
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    when (eventType) {
                        XmlPullParser.START_TAG -> {
                            // The root start tag also creates a record, but that record is never
                            // added because adding happens only at a recorderrecord end tag.
                            data = UploadRecord()
                            val tag = this.name
                            if (tag == "recorderrecord") {
                                val count = this.attributeCount
                                for (i in 0 until count) {
                                    val name = this.getAttributeName(i)
                                    val value = this.getAttributeValue(i)
                                    // Unknown attribute names are skipped. A non-numeric range or
                                    // sequence value throws NumberFormatException, which ends
                                    // parsing.
                                    when (name) {
                                        "only_id" -> data.mOnlyId = value
                                        "upload_url" -> data.mUrl = value
                                        "etag" -> data.mETag = value
                                        "file_rang_start" -> data.mFileStartRange = value.toLong()
                                        "file_rang_end" -> data.mFileEndRange = value.toLong()
                                        "sequence_num" -> data.mSeqNumber = value.toInt()
                                    }
                                }
                            }
                        }
                        XmlPullParser.END_TAG -> {
                            if (this.name == "recorderrecord" && data != null) {
                                // Records are stored in a HashSet, so records that are equal under
                                // UploadRecord's equals count only once.
                                result.add(data!!)
                                DebugUtil.i(TAG, "parsed uploadRecord: $data")
                            }
                        }
                    }
                    eventType = this.next()
                }
            }
        } catch (e: Exception) {
            // Malformed input is logged rather than thrown, so callers always receive a set, which
            // may be partial or empty.
            DebugUtil.e(TAG, "UploadRecordXmlParser parse error", e)
        }
        return result
    }
}

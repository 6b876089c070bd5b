/*
 * Builds one XML string holding any number of ConvertRecord objects, in the shape that
 * ConvertRecordXmlParser reads back. startCompose creates a fresh serializer writing into a
 * StringWriter and opens the root "recorder" element. Each addConvertRecord then writes one empty
 * "recorderrecord" element whose attributes carry the record's fields, endCompose closes the root
 * and the document, and getXmlInfo returns the collected text. The serializer and writer fields
 * are the state these calls share, so startCompose must run first. Failures are logged and
 * reported by a false or null return rather than thrown.
 */
package com.milelia.move;

import android.text.TextUtils;
import android.util.Xml;

import com.renlano.base.utils.DebugUtil;
import com.renlano.common.databean.ConvertRecord;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class ConvertRecordXmlComposer {
    /**
     * Both stay null until startCompose replaces them; every later call writes through or reads
     * from this pair.
     */
    private XmlSerializer mSerializer = null;
    private StringWriter mStringWriter = null;
    private String TAG = "ConvertRecordXmlComposer";

    /**
     * Attribute names here must match the case labels in ConvertRecordXmlParser.parse, or the
     * value is dropped when read back. Call between startCompose and endCompose; a null record
     * fails with a NullPointerException that is caught and only logged.
     */
    public void addConvertRecord(ConvertRecord convertRecord) {
        try {
            mSerializer.startTag("", "recorderrecord");
            // Null and empty strings are both written as "", so the parser later sets "" rather
            // than null for them.
            mSerializer.attribute("", "media_path", TextUtils.isEmpty(convertRecord.getMediaPath()) ?
                    "" : convertRecord.getMediaPath());
            mSerializer.attribute("", "convert_textfile_path",
                    TextUtils.isEmpty(convertRecord.getConvertTextfilePath()) ? "" : convertRecord.getConvertTextfilePath());
            mSerializer.attribute("", "chunk_name", TextUtils.isEmpty(convertRecord.getChunkName()) ? "" : convertRecord.getChunkName());
            // Numeric fields go through String.valueOf, so they are never empty and the parser's
            // Integer.parseInt can read them; for example, 3 is written as "3".
            mSerializer.attribute("", "complete_status", String.valueOf(convertRecord.getCompleteStatus()));
            mSerializer.attribute("", "only_id", TextUtils.isEmpty(convertRecord.getOnlyId()) ? "" : convertRecord.getOnlyId());
            mSerializer.attribute("", "version", String.valueOf(convertRecord.getVersion()));
            mSerializer.attribute("", "taskId", TextUtils.isEmpty(convertRecord.getTaskId()) ? "" : convertRecord.getTaskId());
            mSerializer.attribute("", "upload_request_id",
                    TextUtils.isEmpty(convertRecord.getUploadRequestId()) ? "" : convertRecord.getUploadRequestId());
            mSerializer.attribute("", "upload_key", TextUtils.isEmpty(convertRecord.getUploadKey()) ? "" : convertRecord.getUploadKey());
            mSerializer.attribute("", "part_count", String.valueOf(convertRecord.getPartCount()));
            mSerializer.attribute("", "upload_status", String.valueOf(convertRecord.getUploadStatus()));
            mSerializer.attribute("", "convert_status", String.valueOf(convertRecord.getConvertStatus()));
            mSerializer.attribute("", "upload_all_url", TextUtils.isEmpty(convertRecord.getUploadAllUrl()) ? "" : convertRecord.getUploadAllUrl());
            mSerializer.attribute("", "history_role_name", TextUtils.isEmpty(convertRecord.getHistoryRoleName()) ? "" : convertRecord.getHistoryRoleName());
            mSerializer.attribute("", "server_plan_code", String.valueOf(convertRecord.getServerPlanCode()));
            mSerializer.attribute("", "can_show_speaker_role", String.valueOf(convertRecord.getCanShowSpeakerRole()));
            mSerializer.attribute("", "speaker_role_isshowing", String.valueOf(convertRecord.getSpeakerRoleIsShowing()));
            mSerializer.attribute("", "speaker_role_original_number", String.valueOf(convertRecord.getSpeakerRoleOriginalNumber()));
            mSerializer.attribute("", "speaker_role_has_firstshow", String.valueOf(convertRecord.getSpeakerRoleHasFirstshow()));

            mSerializer.endTag("", "recorderrecord");
        } catch (IllegalArgumentException e) {
            DebugUtil.e(TAG, "addConvertRecord IllegalArgumentException error", e);
        } catch (IllegalStateException e) {
            DebugUtil.e(TAG, "addConvertRecord IllegalStateException error", e);
        } catch (IOException e) {
            DebugUtil.e(TAG, "addConvertRecord IOException error", e);
        } catch (NullPointerException e) {
            DebugUtil.e(TAG, "addConvertRecord NullPointerException error", e);
        }
    }


    /**
     * Closes the "recorder" root that startCompose opened and finishes the document. It must
     * follow startCompose: a null serializer here throws a NullPointerException, which is not
     * among the caught types.
     */
    public boolean endCompose() {
        try {
            mSerializer.endTag("", "recorder");
            mSerializer.endDocument();
            return true;
        } catch (IllegalArgumentException e) {
            DebugUtil.e(TAG, "endCompose IllegalArgumentException error", e);
        } catch (IllegalStateException e) {
            DebugUtil.e(TAG, "endCompose IllegalStateException error", e);
        } catch (IOException e) {
            DebugUtil.e(TAG, "endCompose IOException error", e);
        }
        return false;
    }


    /**
     * Call after endCompose so that the root is closed. Returns null if startCompose never ran or
     * if closing the writer throws.
     */
    public String getXmlInfo() {
        if (mStringWriter != null) {
            try {
                String xmlInfo = mStringWriter.toString();
                mStringWriter.close();
                return xmlInfo;
            } catch (IOException e) {
                DebugUtil.e(TAG, "mStringWriter close error", e);
            }
        }
        return null;
    }

    /**
     * Each call discards the previous serializer and writer, so any earlier output that was not
     * read is lost. startDocument gets no encoding and a standalone value of false.
     */
    public boolean startCompose() {
        mSerializer = Xml.newSerializer();
        mStringWriter = new StringWriter();
        try {
            mSerializer.setOutput(mStringWriter);
            mSerializer.startDocument(null, Boolean.FALSE);
            mSerializer.startTag("", "recorder");
            return true;
        } catch (IOException e) {
            DebugUtil.e(TAG, "startCompose IOException error", e);
        } catch (IllegalArgumentException e) {
            DebugUtil.e(TAG, "startCompose IllegalArgumentException error", e);
        } catch (IllegalStateException e) {
            DebugUtil.e(TAG, "startCompose IllegalStateException error", e);
        }
        return false;
    }
}

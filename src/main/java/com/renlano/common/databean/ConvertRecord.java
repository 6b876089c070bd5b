/*
 * Holds one conversion record in memory and maps it to and from a table's columns. getProjections
 * lists the 21 column names, and getContentValues and getContentValuesWithoutId write the fields
 * back under the same names in the same order. Constructors and setters fill the fields, and copy
 * overwrites one record from another, deep-copying its upload list through the UploadRecord copy
 * constructor. The upload list is held only in memory, since no column carries it;
 * printConvertRecord and toString log it alongside the scalar fields. Nothing is synchronized, so
 * callers sharing an instance must order their own reads and writes.
 */
package com.renlano.common.databean;

import android.content.ContentValues;

import com.renlano.base.utils.DebugUtil;

import java.util.ArrayList;
import java.util.List;

public class ConvertRecord {
    private static final String TAG = "ConvertRecord";
    /**
     * In memory only: neither getProjections nor either getContentValues method includes it. A
     * record built by any constructor has it null until setUploadRecordList or copy fills it.
     */
    private List<UploadRecord> mUploadRecordList;
    private String mUploadAllUrl;
    /**
     * Row key, written as _id by getContentValues only. It stays 0 unless the third constructor or
     * setId sets it.
     */
    private long mId;
    /**
     * Maps to record_id. It is the one field that every constructor with arguments sets.
     */
    private long mRecordId;
    private String mMediaPath;
    private String mConvertTextfilePath;
    private String mChunkName;
    /**
     * Like the other int fields, this is stored and returned unchanged; this class never
     * range-checks or interprets it.
     */
    private int mCompleteStatus;
    private String mOnlyId;
    private int mVersion;
    private String mTaskId;
    private String mUploadRequestId;
    private String mUploadKey;
    private int mPartCount;
    private int mUploadStatus;
    private int mConvertStatus;
    private String mHistoryRoleName;
    private int mServerPlanCode;
    /**
     * Of the four speaker-role ints, only this one can be set by a constructor and transferred by
     * copy. The other three change only through their setters.
     */
    private int mCanShowSpeakerRole;
    private int mSpeakerRoleIsShowing;
    private int mSpeakerRoleOriginalNumber;
    private int mSpeakerRoleHasFirstshow;

    /**
     * All fields keep their defaults, so mUploadRecordList is null. Set it before
     * printConvertRecord.
     */
    public ConvertRecord() {
    }

    /**
     * Sets only the record id; every other field keeps its default of 0 or null.
     */
    public ConvertRecord(long recordId) {
        mRecordId = recordId;
    }

    /**
     * Sets the row key and the file and status fields. The upload, version and speaker-role fields
     * stay 0 or null.
     */
    public ConvertRecord(long id, long recordId, String mediaPath, String convertTextfilePath, String chunkName,
                         int completeStatus) {
        mId = id;
        mRecordId = recordId;
        mMediaPath = mediaPath;
        mConvertTextfilePath = convertTextfilePath;
        mChunkName = chunkName;
        mCompleteStatus = completeStatus;
    }

    /**
     * Fills the upload and speaker fields but not mId, so mId stays 0 and getContentValues would
     * write _id as 0 until setId is called. mUploadAllUrl and the three speaker-role display ints
     * also keep their defaults.
     */
    public ConvertRecord(long recordId, String mediaPath, String convertTextfilePath, String chunkName,
                         int completeStatus, String onlyId, int version, String taskId, String uploadRequestId,
                         String uploadKey, int partCount, int uploadStatus, int convertStatus, String historyRoleName,
                         int serverPlanCode, int canShowSpeakerRole) {
        mRecordId = recordId;
        mMediaPath = mediaPath;
        mConvertTextfilePath = convertTextfilePath;
        mChunkName = chunkName;
        mCompleteStatus = completeStatus;
        mOnlyId = onlyId;
        mVersion = version;
        mTaskId = taskId;
        mUploadRequestId = uploadRequestId;
        mUploadKey = uploadKey;
        mPartCount = partCount;
        mUploadStatus = uploadStatus;
        mConvertStatus = convertStatus;
        mHistoryRoleName = historyRoleName;
        mServerPlanCode = serverPlanCode;
        mCanShowSpeakerRole = canShowSpeakerRole;
    }

    /**
     * Builds a new array on each call, so callers may change it freely. The 21 names match the
     * keys written by getContentValues, in the same order, with upload_all_url after
     * convert_status. taskId is the one camel-case name, and a rename must be made here and in
     * both getContentValues methods.
     */
    public static String[] getProjections() {
        return new String[]{
                "_id",
                "record_id",
                "media_path",
                "convert_textfile_path",
                "chunk_name",
                "complete_status",
                "only_id",
                "version",
                "taskId",
                "upload_request_id",
                "upload_key",
                "part_count",
                "upload_status",
                "convert_status",
                "upload_all_url",
                "history_role_name",
                "server_plan_code",
                "can_show_speaker_role",
                "speaker_role_isshowing",
                "speaker_role_original_number",
                "speaker_role_has_firstshow"
        };
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getRecordId() {
        return mRecordId;
    }

    public void setRecordId(long recordId) {
        mRecordId = recordId;
    }

    public String getMediaPath() {
        return mMediaPath;
    }

    public void setMediaPath(String mediaPath) {
        mMediaPath = mediaPath;
    }

    public String getConvertTextfilePath() {
        return mConvertTextfilePath;
    }

    public void setConvertTextfilePath(String convertTextfilePath) {
        mConvertTextfilePath = convertTextfilePath;
    }

    public String getChunkName() {
        return mChunkName;
    }

    public void setChunkName(String chunkName) {
        mChunkName = chunkName;
    }

    public int getCompleteStatus() {
        return mCompleteStatus;
    }

    public void setCompleteStatus(int completeStatus) {
        mCompleteStatus = completeStatus;
    }

    public String getOnlyId() {
        return mOnlyId;
    }

    public void setOnlyId(String onlyId) {
        mOnlyId = onlyId;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public void setTaskId(String taskId) {
        mTaskId = taskId;
    }

    public String getUploadRequestId() {
        return mUploadRequestId;
    }

    public void setUploadRequestId(String uploadRequestId) {
        mUploadRequestId = uploadRequestId;
    }

    public String getUploadKey() {
        return mUploadKey;
    }

    public void setUploadKey(String uploadKey) {
        mUploadKey = uploadKey;
    }

    public int getPartCount() {
        return mPartCount;
    }

    public void setPartCount(int partCount) {
        mPartCount = partCount;
    }

    public int getUploadStatus() {
        return mUploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        mUploadStatus = uploadStatus;
    }

    public int getConvertStatus() {
        return mConvertStatus;
    }

    public void setConvertStatus(int convertStatus) {
        mConvertStatus = convertStatus;
    }

    public String getUploadAllUrl() {
        return mUploadAllUrl;
    }

    public void setUploadAllUrl(String uploadAllUrl) {
        mUploadAllUrl = uploadAllUrl;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this record. It is null
     * unless set.
     */
    public List<UploadRecord> getUploadRecordList() {
        return mUploadRecordList;
    }

    /**
     * Keeps the caller's reference, so later changes to that list show through here. copy, by
     * contrast, builds a new list.
     */
    public void setUploadRecordList(List<UploadRecord> uploadRecordList) {
        mUploadRecordList = uploadRecordList;
    }

    public String getHistoryRoleName() {
        return mHistoryRoleName;
    }

    public void setHistoryRoleName(String historyRoleName) {
        mHistoryRoleName = historyRoleName;
    }

    public int getServerPlanCode() {
        return mServerPlanCode;
    }

    public void setServerPlanCode(int serverPlanCode) {
        mServerPlanCode = serverPlanCode;
    }

    public int getCanShowSpeakerRole() {
        return mCanShowSpeakerRole;
    }

    public void setCanShowSpeakerRole(int canShowSpeakerRole) {
        mCanShowSpeakerRole = canShowSpeakerRole;
    }

    public int getSpeakerRoleIsShowing() {
        return mSpeakerRoleIsShowing;
    }

    public void setSpeakerRoleIsShowing(int speakerRoleIsShowing) {
        mSpeakerRoleIsShowing = speakerRoleIsShowing;
    }

    public int getSpeakerRoleOriginalNumber() {
        return mSpeakerRoleOriginalNumber;
    }

    public void setSpeakerRoleOriginalNumber(int speakerRoleOriginalNumber) {
        mSpeakerRoleOriginalNumber = speakerRoleOriginalNumber;
    }

    public int getSpeakerRoleHasFirstshow() {
        return mSpeakerRoleHasFirstshow;
    }

    public void setSpeakerRoleHasFirstshow(int speakerRoleHasFirstshow) {
        mSpeakerRoleHasFirstshow = speakerRoleHasFirstshow;
    }

    /**
     * Overwrites this record with the source's values. A null source mUploadRecordList leaves this
     * record with an empty list.
     */
    public void copy(ConvertRecord convertRecord) {
        // A null argument throws NullPointerException here, before any field of this record
        // changes.
        mId = convertRecord.mId;
        mRecordId = convertRecord.mRecordId;
        mMediaPath = convertRecord.mMediaPath;
        mConvertTextfilePath = convertRecord.mConvertTextfilePath;
        mChunkName = convertRecord.mChunkName;
        mCompleteStatus = convertRecord.mCompleteStatus;
        mOnlyId = convertRecord.mOnlyId;
        mVersion = convertRecord.mVersion;
        mTaskId = convertRecord.mTaskId;
        mUploadRequestId = convertRecord.mUploadRequestId;
        mUploadKey = convertRecord.mUploadKey;
        mPartCount = convertRecord.mPartCount;
        mUploadStatus = convertRecord.mUploadStatus;
        mConvertStatus = convertRecord.mConvertStatus;
        mUploadAllUrl = convertRecord.mUploadAllUrl;

        // A fresh list is made even when the source has none, so the two records never share a
        // list. Each source entry, in order, is rebuilt with the UploadRecord copy constructor.
        mUploadRecordList = new ArrayList<>();
        if (convertRecord.mUploadRecordList != null) {
            for (int i = 0; i < convertRecord.mUploadRecordList.size(); i++) {
                mUploadRecordList.add(new UploadRecord(convertRecord.mUploadRecordList.get(i)));
            }
        }

        mHistoryRoleName = convertRecord.mHistoryRoleName;
        mServerPlanCode = convertRecord.mServerPlanCode;
        // mCanShowSpeakerRole is the last field assigned. mSpeakerRoleIsShowing,
        // mSpeakerRoleOriginalNumber and mSpeakerRoleHasFirstshow are not assigned, so after copy
        // they keep this record's earlier values.
        mCanShowSpeakerRole = convertRecord.mCanShowSpeakerRole;
    }

    /**
     * Writes all 21 columns, _id included, so a record whose mId is still 0 is written with _id 0.
     * Null strings are stored as null values, and mUploadRecordList is not written.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // Long.valueOf selects ContentValues.put(String, Long) for the two long fields, while the
        // int fields below autobox to Integer.
        values.put("_id", Long.valueOf(mId));
        values.put("record_id", Long.valueOf(mRecordId));
        values.put("media_path", mMediaPath);
        values.put("convert_textfile_path", mConvertTextfilePath);
        values.put("chunk_name", mChunkName);
        values.put("complete_status", mCompleteStatus);
        values.put("only_id", mOnlyId);
        values.put("version", mVersion);
        values.put("taskId", mTaskId);
        values.put("upload_request_id", mUploadRequestId);
        values.put("upload_key", mUploadKey);
        values.put("part_count", mPartCount);
        values.put("upload_status", mUploadStatus);
        values.put("convert_status", mConvertStatus);
        values.put("upload_all_url", mUploadAllUrl);
        values.put("history_role_name", mHistoryRoleName);
        values.put("server_plan_code", mServerPlanCode);
        values.put("can_show_speaker_role", mCanShowSpeakerRole);
        values.put("speaker_role_isshowing", mSpeakerRoleIsShowing);
        values.put("speaker_role_original_number", mSpeakerRoleOriginalNumber);
        values.put("speaker_role_has_firstshow", mSpeakerRoleHasFirstshow);
        return values;
    }

    /**
     * Writes the same 20 columns as getContentValues but leaves out _id, so whatever mId holds,
     * these values never set the row key. Any change to the column list has to be made in both
     * methods.
     */
    public ContentValues getContentValuesWithoutId() {
        ContentValues values = new ContentValues();
        values.put("record_id", Long.valueOf(mRecordId));
        values.put("media_path", mMediaPath);
        values.put("convert_textfile_path", mConvertTextfilePath);
        values.put("chunk_name", mChunkName);
        values.put("complete_status", mCompleteStatus);
        values.put("only_id", mOnlyId);
        values.put("version", mVersion);
        values.put("taskId", mTaskId);
        values.put("upload_request_id", mUploadRequestId);
        values.put("upload_key", mUploadKey);
        values.put("part_count", mPartCount);
        values.put("upload_status", mUploadStatus);
        values.put("convert_status", mConvertStatus);
        values.put("upload_all_url", mUploadAllUrl);
        values.put("history_role_name", mHistoryRoleName);
        values.put("server_plan_code", mServerPlanCode);
        values.put("can_show_speaker_role", mCanShowSpeakerRole);
        values.put("speaker_role_isshowing", mSpeakerRoleIsShowing);
        values.put("speaker_role_original_number", mSpeakerRoleOriginalNumber);
        values.put("speaker_role_has_firstshow", mSpeakerRoleHasFirstshow);
        return values;
    }

    /**
     * Logs the whole record first, then each upload entry on its own line, skipping null entries.
     * For example, a list of three entries with one null gives three log calls in all.
     */
    public void printConvertRecord() {
        DebugUtil.i(TAG, "==>ConvertRecord:\n" + this.toString());
        UploadRecord uploadRecord;
        // Reads mUploadRecordList without a null check, unlike copy, which tolerates a null list.
        for (int i = 0; i < mUploadRecordList.size(); i++) {
            uploadRecord = mUploadRecordList.get(i);
            if (uploadRecord != null) {
                DebugUtil.i(TAG, "==>uploadRecord:\n" + uploadRecord.toString());
            }
        }
    }

    @Override
    public String toString() {
        // The upload list is rendered through the list's own toString, so its entries appear here
        // too. printConvertRecord then logs them again one by one.
        return "ConvertRecord{"
                + "mId="
                + mId
                + ", mRecordId="
                + mRecordId
                + ", mMediaPath='"
                + mMediaPath
                + '\''
                + ", mConvertTextfilePath='"
                + mConvertTextfilePath
                + '\''
                + ", mChunkName='"
                + mChunkName
                + '\''
                + ", mCompleteStatus="
                + mCompleteStatus
                + ", mOnlyId='"
                + mOnlyId
                + '\''
                + ", mVersion="
                + mVersion
                + ", mTaskId='"
                + mTaskId
                + '\''
                + ", mUploadRequestId='"
                + mUploadRequestId
                + '\''
                + ", mUploadKey='"
                + mUploadKey
                + '\''
                + ", mPartCount="
                + mPartCount
                + ", mUploadStatus="
                + mUploadStatus
                + ", mConvertStatus="
                + mConvertStatus
                + ", mUploadAllUrl= "
                + mUploadAllUrl
                + ", mUploadRecordList="
                + mUploadRecordList
                + ", mHistoryRoleName ="
                + mHistoryRoleName
                + ", mServerPlanCode ="
                + mServerPlanCode
                + ", mCanShowSpeakerRole ="
                + mCanShowSpeakerRole
                + ", mSpeakerRoleIsShowing ="
                + mSpeakerRoleIsShowing
                + ", mSpeakerRoleOriginalNumber ="
                + mSpeakerRoleOriginalNumber
                + ", mSpeakerRoleHasFirstshow ="
                + mSpeakerRoleHasFirstshow
                + '}';
    }
}

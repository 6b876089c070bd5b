/*
 * Static helpers for the convert-record table, reached only through the app ContentResolver at
 * CONVERT_CONTENT_URI, where rows are addressed either by the provider key `_id` or by the
 * recording's `record_id`. Every read funnels its cursor through getCursorDatas, which maps
 * columns into ConvertRecord objects and attaches each row's upload records looked up through
 * UploadDbUtil by `only_id`. The insert, delete and updateConvertRecordWithUploadRecords paths
 * keep that upload table in step, so upload rows are removed or written around the convert-row
 * change. Many methods are static synchronized and so share one class lock, but several public
 * writers are not synchronized. The service plan code lives in preferences via StorageManager
 * rather than in the table.
 */
package com.renlano.common.utils;

import util.LogUtil;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.renlano.base.BaseApplication;
import com.renlano.base.StorageManager;
import com.renlano.base.utils.ChunkNameUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.common.constant.DatabaseConstant;
import com.renlano.common.databean.ConvertRecord;
import com.renlano.common.databean.ConvertStatus;
import com.renlano.common.db.MediaDBUtils;
import com.renlano.common.db.UploadDbUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConvertDbUtil {
    /**
     * Plain int flags and codes stored as integers in record columns; within this class only
     * CONVERT_COMP_STATUS_COMPLETE (compared with and written to complete_status) and
     * SERVER_PLAN_XUNFEI (the preference default) are read.
     */
    public static final int SHOW_SWITH_FALSE = 0;
    public static final int SHOW_SWITH_TRUE = 1;
    public static final int SPEAKER_ROLE_NUMBER_ONE = 1;
    public static final int SPEAKER_ROLE_NUMBER_FOUR = 4;
    public static final int SPEAKER_ROLE_HAS_FIRSTSHOW_FALSE = 0;
    public static final int SPEAKER_ROLE_ISSHOWING_TRUE = 1;
    public static final int SPEAKER_ROLE_ISSHOWING_FALSE = 0;
    public static final int SPEAKER_ROLE_HAS_FIRSTSHOW_TRUE = 1;
    public static final int SERVER_PLAN_BEIYAN = 1;
    public static final int SERVER_PLAN_XUNFEI = 3;
    public static final int VERSION_0 = 0;
    public static final int VERSION_1 = 1;
    public static final int VERSION_2_SPEAKER = 2;
    /**
     * Values of the complete_status column; queryConvertSuccessCount and
     * checkAlreadyConvertComplete test for CONVERT_COMP_STATUS_COMPLETE, while
     * updateCompleteAndFilePathByRecordId writes it.
     */
    public static final int CONVERT_COMP_STATUS_TRANSLATING = 0;
    public static final int CONVERT_COMP_STATUS_COMPLETE = 1;
    /**
     * Tag passed to every DebugUtil and LogUtil call in this class.
     */
    public static final String TAG = "ConvertDbUtil";

    /**
     * 校验数据是否已转写完成
     */
    public static boolean checkAlreadyConvertComplete(long recordId) {
        // When no row has this recordId, selectByRecordId yields null and the overload returns
        // false, so an unknown id reads as not complete.
        return checkAlreadyConvertComplete(selectByRecordId(recordId));
    }

    /**
     * 根据recordId删除数据库记录
     *
     * @return 删除的记录数量
     */
    public static synchronized int deleteByRecordId(long recordId) {
        ContentResolver contentResolver =
                BaseApplication.getAppContext().getContentResolver();
        // The row is read before the delete because its only_id is the only link to the upload
        // rows; once the convert row is gone that link is lost.
        ConvertRecord convertRecord = selectByRecordId(recordId);
        // With no matching row the upload cleanup is skipped, yet the provider delete still runs
        // and then normally reports 0.
        if (null != convertRecord) {
            String onlyId = convertRecord.getOnlyId();
            int count = UploadDbUtil.deleteByOnlyId(BaseApplication.getAppContext(), onlyId);
            DebugUtil.i(TAG, "deleteByRecordId, delete upload db records count: " + count);
        }
        // Removes every row with this record_id, not just the first one selectByRecordId returned,
        // so duplicates are cleared too.
        int deleteCount = contentResolver.delete(DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI,
                "record_id = ? ",
                new String[]{String.valueOf(recordId)});
        DebugUtil.i(TAG, "deleteByRecordId " + recordId + ", delete count: " + deleteCount);
        return deleteCount;
    }

    /**
     * 根据convertRecord获取当前语音已转写的进度
     *
     * @param convertRecord 音转字文件转写记录
     * @return 转写进度百分比，无法获取时为0
     */
    public static int getConvertProgressFromConvertRecord(ConvertRecord convertRecord) {
        // Progress is the end time of the last chunk over the media duration; any missing piece
        // (null record, empty chunk name, zero duration) falls through to 0.
        if (convertRecord != null) {
            String chunkName = convertRecord.getChunkName();
            if (!TextUtils.isEmpty(chunkName)) {
                // The chunk end time is divided by 1000 with integer division, so a value of 30999
                // gives 30.
                long sec = ChunkNameUtil.parseEndTimeFromChunkName(chunkName) / 1000;
                long d = MediaDBUtils.getDurationFromMediaId(convertRecord.getRecordId());
                // Skipping a zero duration avoids dividing by it. Example: sec 30 and d 120 give
                // (30f / 120) * 100 = 25; the int cast truncates, so 33.3 becomes 33.
                if (d != 0) {
                    return (int) ((float) sec / d * 100);
                }
            }
        }
        return 0;
    }

    /**
     * Turns a cursor into a list that is never null: a null or empty cursor, or an exception,
     * gives whatever rows were built so far (often none). The cursor is always closed here, so
     * callers must not use or close it afterwards. Each column is optional; when getColumnIndex
     * returns -1 the field keeps the ConvertRecord default, so a narrower projection still works.
     */
    private static List<ConvertRecord> getCursorDatas(Cursor cursor) {
        ArrayList<ConvertRecord> list = new ArrayList<ConvertRecord>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // A fresh cursor sits before the first row, so moveToNext both advances and ends
                // the loop after the last row.
                while (cursor.moveToNext()) {
                    ConvertRecord convertRecord = new ConvertRecord();
                    int index = cursor.getColumnIndex("_id");
                    if (index >= 0) {
                        convertRecord.setId(cursor.getLong(index));
                    }
                    index = cursor.getColumnIndex("record_id");
                    if (index >= 0) {
                        convertRecord.setRecordId(cursor.getLong(index));
                    }
                    index = cursor.getColumnIndex("media_path");
                    if (index >= 0) {
                        convertRecord.setMediaPath(cursor.getString(index));
                    }
                    index = cursor.getColumnIndex("convert_textfile_path");
                    if (index >= 0) {
                        convertRecord.setConvertTextfilePath(cursor.getString(index));
                    }
                    index = cursor.getColumnIndex("chunk_name");
                    if (index >= 0) {
                        convertRecord.setChunkName(cursor.getString(index));
                    }
                    index = cursor.getColumnIndex("complete_status");
                    if (index >= 0) {
                        convertRecord.setCompleteStatus(cursor.getInt(index));
                    }
                    // Starts as the empty string so the upload lookup below still gets a non-null
                    // key when the only_id column is absent.
                    String onlyId = "";
                    index = cursor.getColumnIndex("only_id");
                    if (index >= 0) {
                        onlyId = cursor.getString(index);
                        convertRecord.setOnlyId(onlyId);
                    }
                    index = cursor.getColumnIndex("version");
                    if (index >= 0) {
                        convertRecord.setVersion(cursor.getInt(index));
                    }
                    index = cursor.getColumnIndex("taskId");
                    if (index >= 0) {
                        convertRecord.setTaskId(cursor.getString(index));
                    }

                    index = cursor.getColumnIndex("upload_request_id");
                    if (index >= 0) {
                        convertRecord.setUploadRequestId(cursor.getString(index));
                    }

                    index = cursor.getColumnIndex("upload_key");
                    if (index >= 0) {
                        convertRecord.setUploadKey(cursor.getString(index));
                    }

                    index = cursor.getColumnIndex("part_count");
                    if (index >= 0) {
                        convertRecord.setPartCount(cursor.getInt(index));
                    }

                    index = cursor.getColumnIndex("upload_status");
                    if (index >= 0) {
                        convertRecord.setUploadStatus(cursor.getInt(index));
                    }

                    index = cursor.getColumnIndex("convert_status");
                    if (index >= 0) {
                        convertRecord.setConvertStatus(cursor.getInt(index));
                    }

                    index = cursor.getColumnIndex("upload_all_url");
                    if (index >= 0) {
                        convertRecord.setUploadAllUrl(cursor.getString(index));
                    }

                    index = cursor.getColumnIndex("history_role_name");
                    if (index >= 0) {
                        convertRecord.setHistoryRoleName(cursor.getString(index));
                    }

                    index = cursor.getColumnIndex("server_plan_code");
                    if (index >= 0) {
                        convertRecord.setServerPlanCode(cursor.getInt(index));
                    }

                    //是否可以显示角色
                    index = cursor.getColumnIndex("can_show_speaker_role");
                    if (index >= 0) {
                        convertRecord.setCanShowSpeakerRole(cursor.getInt(index));
                    }

                    //角色名称是否在显示中
                    index = cursor.getColumnIndex("speaker_role_isshowing");
                    if (index >= 0) {
                        convertRecord.setSpeakerRoleIsShowing(cursor.getInt(index));
                    }

                    //角色原始数量
                    index = cursor.getColumnIndex("speaker_role_original_number");
                    if (index >= 0) {
                        convertRecord.setSpeakerRoleOriginalNumber(cursor.getInt(index));
                    }

                    //角色是否已首次显示
                    index = cursor.getColumnIndex("speaker_role_has_firstshow");
                    if (index >= 0) {
                        convertRecord.setSpeakerRoleHasFirstshow(cursor.getInt(index));
                    }

                    // One extra UploadDbUtil query per row: reading N convert rows costs N upload
                    // lookups, which also applies to callers that only need ids.
                    convertRecord.setUploadRecordList(
                            UploadDbUtil.getUploadRecordsByonlyId(BaseApplication.getAppContext(), onlyId));
                    list.add(convertRecord);
                }
            }
        } catch (Exception e) {
            // An exception mid-loop stops reading; rows added before it stay in the returned list.
            DebugUtil.e(TAG, "getCursorDatas error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 插入转写数据，不检查ID是否存在.
     */
    public static boolean insert(ConvertRecord convertRecord) {
        // Null input is logged and reported as false without touching the database.
        if (convertRecord == null) {
            DebugUtil.d(TAG, "insert record can't be null!");
            return false;
        }
        try {
            // getContentValuesWithoutId leaves `_id` out so the provider assigns the key; the
            // record's own id is ignored, and nothing checks for an existing row with the same
            // record_id.
            BaseApplication.getAppContext().getContentResolver().insert(DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI,
                    convertRecord.getContentValuesWithoutId());
            //插入record成功时，同步插入upload_record记录
            List uploadRecords = convertRecord.getUploadRecordList();
            // An empty upload list skips the upload insert entirely.
            if (uploadRecords.size() > 0) {
                int insertRet = UploadDbUtil.insertUploadRecords(BaseApplication.getAppContext(), uploadRecords);
                DebugUtil.i(TAG, "insert inputCount: " + uploadRecords.size() + ", outputCount: " + insertRet);
            }
            // True means no exception was thrown; neither the provider insert result nor insertRet
            // is checked.
            return true;
        } catch (Exception e) {
            LogUtil.logError("insert error ", e, TAG);
        }
        return false;
    }

    /**
     * 插入数据，以recordId是否存在为依据.
     */
    public static synchronized boolean insertCheckRecordId(ConvertRecord convertRecord) {
        if (convertRecord == null) {
            DebugUtil.d(TAG, "insertCheckRecordId record can't be null!");
            return false;
        }
        ConvertRecord reocrd = selectByRecordId(convertRecord.getRecordId());
        if (reocrd != null) {
            // Same `_id` as the stored row means the caller holds that row, so it is updated in
            // place together with its upload rows, and false is returned even though the data
            // changed.
            if (reocrd.getId() == convertRecord.getId()) {
                updateConvertRecordWithUploadRecords(convertRecord);
                return false;
            } else {
                // A different `_id` for the same record_id, for example stored _id 4 versus
                // incoming 9, deletes the old row and its upload rows first, then inserts the
                // incoming one with a provider-assigned key.
                deleteByRecordId(convertRecord.getRecordId());
                return insert(convertRecord);
            }
        } else {
            // No row for this record_id yet, so it is a plain insert.
            return insert(convertRecord);
        }
    }

    /**
     * 查询转写成功得数量
     *
     * @return 转写成功的数量
     */
    public static int queryConvertSuccessCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            // Counts rows whose complete_status equals CONVERT_COMP_STATUS_COMPLETE (1); it does
            // not check that the text file exists, unlike checkAlreadyConvertComplete. Any failure
            // leaves the count at 0.
            cursor = BaseApplication.getAppContext().getContentResolver().query(
                    DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI, ConvertRecord.getProjections(),
                    "complete_status = ? ",
                    new String[]{String.valueOf(CONVERT_COMP_STATUS_COMPLETE)}, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "selectAll with an Exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 查询所有记录.
     *
     * @return recordList
     */
    public static synchronized List<ConvertRecord> selectAll() {
        Cursor cursor = null;
        try {
            // Uses the query overload without a sort order, so the order of the list is up to the
            // provider; a thrown error leaves the cursor null and yields an empty list.
            cursor = BaseApplication.getAppContext().getContentResolver().query(
                    DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI, ConvertRecord.getProjections(), null, null);
        } catch (Throwable e) {
            DebugUtil.e(TAG, "selectAll with an Exception", e);
        }
        return getCursorDatas(cursor);
    }

    /**
     * 根据ID选择记录.
     */
    public static synchronized ConvertRecord selectById(long id) {
        Cursor c = null;
        try {
            c = BaseApplication.getAppContext().getContentResolver().query(
                    DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI, ConvertRecord.getProjections(),
                    "_id = ? ", new String[]{String.valueOf(id)}, null);
        } catch (Exception e) {
            DebugUtil.e(TAG, "selectById error: " + e);
        }
        List<ConvertRecord> list = getCursorDatas(c);

        // Only exactly one match is returned; zero or several rows both give null.
        if (list.size() == 1) {
            return list.get(0);
        } else {
            DebugUtil.e(TAG, "selectById: wrong results!");
            return null;
        }
    }

    /**
     * 根据recordId群选记录.
     *
     * @return 结果记录
     */
    public static synchronized List<ConvertRecord> selectByIds(List<Long> ids) {
        Cursor c = null;
        try {
            // The ids are joined straight into the selection with no arguments; for [5, 7] the
            // selection is "record_id in(5,7) ".
            c = BaseApplication.getAppContext().getContentResolver().query(
                    DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI, ConvertRecord.getProjections(),
                    "record_id in(" + TextUtils.join(",", ids) + ") ", null,
                    null);
        } catch (Exception e) {
            DebugUtil.e(TAG, "selectByIds error: " + e);
        }
        return getCursorDatas(c);
    }

    /**
     * 根据文件路径选择记录
     */
    public static synchronized ConvertRecord selectByMediaPath(String mediaId) {
        // The parameter is matched against media_path although it is named mediaId.
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        Cursor c = null;
        try {
            c = contentResolver.query(DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI,
                    ConvertRecord.getProjections(), "media_path = ? ",
                    new String[]{mediaId}, null);
        } catch (Exception e) {
            DebugUtil.e(TAG, "" + e);
        }
        List<ConvertRecord> results = getCursorDatas(c);
        // No match gives null; one or more matches return the first row and also write the error
        // log line, even for a single match.
        if (results.size() == 0) {
            return null;
        } else {
            DebugUtil.e(TAG, "different record has same record_id, check database! results.size=" + results.size());
            return results.get(0);
        }
    }

    /**
     * 根据recordId选择记录
     */
    public static synchronized ConvertRecord selectByRecordId(long recordId) {
        // Main lookup by record_id, used by deleteByRecordId, insertCheckRecordId, the
        // update*Target methods and updateConvertRecordWithUploadRecords. No match gives null;
        // otherwise the first row is returned.
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        Cursor c = null;
        try {
            c = contentResolver.query(DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI,
                    ConvertRecord.getProjections(), "record_id = ? ",
                    new String[]{String.valueOf(recordId)}, null);
        } catch (Exception e) {
            DebugUtil.e(TAG, "" + e);
        }
        List<ConvertRecord> results = getCursorDatas(c);
        if (results.size() == 0) {
            return null;
        } else {
            DebugUtil.e(TAG, "different record has same record_id, check database! results.size=" + results.size());
            return results.get(0);
        }
    }

    /**
     * 更新转写数据
     *
     * @return 更新成功的个数
     */
    public static synchronized int update(ConvertRecord convertRecord) {
        // Writes every column from getContentValues to the row with the record's `_id`; upload
        // rows are left untouched. Null input or a provider exception gives 0.
        if (convertRecord == null) {
            DebugUtil.d(TAG, "update record can't be null!");
            return 0;
        }
        int updateCount = 0;
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        ContentValues contentValues = convertRecord.getContentValues();
        try {
            updateCount = contentResolver.update(DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI, contentValues,
                    "_id = ? ", new String[]{String.valueOf(convertRecord.getId())});
        } catch (Exception e) {
            DebugUtil.e(TAG, "update error " + e);
        }
        return updateCount;
    }

    /**
     * 通过recordID更新分片上传所需的upload_all_url
     *
     * @param recordId 录音recordId
     * @return true: 更新成功，false：更新失败
     */
    public static boolean updateAllUrlByRecordId(long recordId, String allUrl) {
        // A recordId of -1 is treated as "no record id", the same value updateRecordIdByMediaPath
        // looks for, and is rejected before any query.
        if (recordId == -1L) {
            DebugUtil.i(TAG, "update record can't be null!");
            return false;
        }
        int updateCount = 0;
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        String updateWhere = "record_id = ?";
        String[] whereIdArgs = new String[]{String.valueOf(recordId)};
        ContentValues contentValues = new ContentValues();
        // Only upload_all_url is written, so other columns keep their stored values; compare
        // updateAllUrl, which rewrites the whole row.
        contentValues.put("upload_all_url", allUrl);
        try {
            updateCount = contentResolver.update(DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI,
                    contentValues, updateWhere, whereIdArgs);
        } catch (Exception e) {
            LogUtil.logError("updateAllUrlByRecordId error ", e, TAG);
        }
        DebugUtil.i(TAG, "updateAllUrlByRecordId" + " where: " + updateWhere + ", whereIdArgs: "
                + Arrays.asList(whereIdArgs) + "updateCount:" + updateCount);
        // True when at least one row with this record_id was updated; a provider exception leaves
        // the count at 0 and gives false.
        return updateCount > 0;
    }

    /**
     * 通过recordId更新分片上传所需的完整状态以及转写文本文件
     *
     * @param recordId 录音recordId
     * @param filePath 音转文文件路径
     * @return true:成功，false:失败
     */
    public static boolean updateCompleteAndFilePathByRecordId(long recordId, String filePath) {
        // Sets the two fields that checkAlreadyConvertComplete reads, but that check also needs
        // the file at filePath to exist on disk.
        if (recordId == -1L) {
            DebugUtil.i(TAG, "update record can't be null!");
            return false;
        }
        int updateCount = 0;
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        String updateWhere = "record_id = ?";
        String[] whereIdArgs = new String[]{String.valueOf(recordId)};
        ContentValues contentValues = new ContentValues();
        contentValues.put("complete_status",
                CONVERT_COMP_STATUS_COMPLETE);
        contentValues.put("convert_textfile_path", filePath);
        try {
            updateCount = contentResolver.update(DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI,
                    contentValues, updateWhere, whereIdArgs);
        } catch (Exception e) {
            LogUtil.logError("updateCompleteAndFilePathByRecordId error ", e, TAG);
        }
        DebugUtil.i(TAG, "updateCompleteAndFilePathByRecordId" + " where: " + updateWhere + ", whereIdArgs: "
                + Arrays.asList(whereIdArgs) + "updateCount:" + updateCount);
        return updateCount > 0;
    }

    /**
     * 更新convertRecord以及UploadRecord数据
     *
     * @param convertRecord 音转字记录
     * @return 更新数量
     */
    public static synchronized int updateConvertRecordWithUploadRecords(ConvertRecord convertRecord) {
        // The order matters: upload rows are deleted under the stored row's only_id first, since
        // the incoming record may carry a different only_id. The convert row is then updated by
        // `_id`, and the incoming upload list is inserted last.
        if (convertRecord == null) {
            DebugUtil.d(TAG, "update record can't be null!");
            return 0;
        }
        //先删除uploadRecordDb中旧的数据
        ConvertRecord oldRecord = selectByRecordId(convertRecord.getRecordId());
        // When no row has this record_id, nothing is deleted, but the update and the upload insert
        // below still run.
        if (oldRecord != null) {
            String onlyId = oldRecord.getOnlyId();
            int deleteCount = UploadDbUtil.deleteByOnlyId(BaseApplication.getAppContext(), onlyId);
            DebugUtil.i(TAG, "updateConvertRecordWithUploadRecords delete uploadcount first delete count: " + deleteCount);
        }
        int updateCount = 0;
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        ContentValues contentValues = convertRecord.getContentValues();
        try {
            updateCount = contentResolver.update(DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI,
                    contentValues, "_id = ? ",
                    new String[]{String.valueOf(convertRecord.getId())});
        } catch (Exception e) {
            DebugUtil.e(TAG, "updateConvertRecordWithUploadRecords error " + e);
        }
        //insert: 同步插入uploadRecord数据
        List uploadRecords = convertRecord.getUploadRecordList();
        // Runs whether or not the update matched a row or threw, and its result is not part of the
        // returned count.
        UploadDbUtil.insertUploadRecords(BaseApplication.getAppContext(), uploadRecords);
        DebugUtil.i(TAG, "updateConvertRecordWithUploadRecords updatecount: " + updateCount);
        return updateCount;
    }

    /**
     * 更新转写数据
     *
     * @param convertRecord 音转字记录
     * @return 更新数量
     */
    public static synchronized int updateConvertRecordWithoutUploadRecords(ConvertRecord convertRecord) {
        // Same update by `_id` as update(...): upload rows are neither deleted nor inserted.
        if (convertRecord == null) {
            DebugUtil.d(TAG, "update record can't be null!");
            return 0;
        }
        int updateCount = 0;
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        ContentValues contentValues = convertRecord.getContentValues();
        try {
            updateCount = contentResolver.update(DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI,
                    contentValues, "_id = ? ",
                    new String[]{String.valueOf(convertRecord.getId())});
        } catch (Exception e) {
            DebugUtil.e(TAG, "updateConvertRecordWithoutUploadRecords error" + e);
        }
        return updateCount;
    }

    /**
     * 根据record_id字段，更新转写数据
     *
     * @param convertRecord 音转字记录
     * @return 更新个数
     */
    public static synchronized int updateConvertRecordWithoutUploadRecordsOnRecordId(
            ConvertRecord convertRecord) {
        // Matches on record_id instead of `_id`, so every row sharing that record_id gets the same
        // full set of values and the count can exceed 1.
        if (convertRecord == null) {
            DebugUtil.d(TAG, "update record can't be null!");
            return 0;
        }
        int updateCount = 0;
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        ContentValues contentValues = convertRecord.getContentValues();
        try {
            updateCount = contentResolver.update(DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI,
                    contentValues, "record_id = ? ",
                    new String[]{String.valueOf(convertRecord.getRecordId())});
        } catch (Exception e) {
            DebugUtil.e(TAG, "updateConvertRecordWithoutUploadRecordsOnRecordId error " + e);
        }
        return updateCount;
    }

    /**
     * 通过recordID更新分片上传所需的uploadStatus 和 convertStatus
     *
     * @param recordId 录音recordId
     * @param status 转写状态
     * @return true: 成功
     */
    public static boolean updateConvertStatusByRecordId(long recordId, ConvertStatus status) {
        // status must be non-null because both of its getters are called; both columns are written
        // in one update, so they change together.
        if (recordId == -1L) {
            DebugUtil.i(TAG, "update record can't be null!");
            return false;
        }
        int updateCount = 0;
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        String updateWhere = "record_id = ?";
        String[] whereIdArgs = new String[]{String.valueOf(recordId)};
        ContentValues contentValues = new ContentValues();
        contentValues.put("upload_status",
                status.getUploadStatus());
        contentValues.put("convert_status",
                status.getConvertStatus());
        try {
            updateCount = contentResolver.update(DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI,
                    contentValues, updateWhere, whereIdArgs);
        } catch (Exception e) {
            LogUtil.logError("updateConvertStatusByRecordId error ", e, TAG);
        }
        DebugUtil.i(TAG, "updateConvertStatusByRecordId" + " where: " + updateWhere + ", whereIdArgs: "
                + Arrays.asList(whereIdArgs) + "updateCount:" + updateCount + ", new " +
                "uploadStatus: " + status.getUploadStatus() + ", new convertStatus:" +
                " " + status.getConvertStatus());
        return updateCount > 0;
    }

    /**
     * 根据recordId,更新转写int属性.
     *
     * @param target     int值
     * @return 更新数量
     */
    public static synchronized int updateIntTarget(long recordId, String targetName, int target) {
        // Read-modify-write: loads the stored row, overlays one column and writes all columns back
        // by record_id. targetName must be a real column name. Example: updatePartCount(42, 3)
        // loads row 42, puts part_count = 3 and writes the row back. No row gives 0.
        DebugUtil.i(TAG, "targetName: " + targetName + " taget: " + target);
        ConvertRecord oldRecord = selectByRecordId(recordId);
        if (oldRecord == null) {
            DebugUtil.d(TAG, "update record can't be null!");
            return 0;
        }
        int updateCount = 0;
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        // The values come from the stored row, so unrelated columns are rewritten with what was
        // just read; a concurrent unsynchronized writer that changes them in between is
        // overwritten.
        ContentValues contentValues = oldRecord.getContentValues();
        contentValues.put(targetName, target);
        try {
            updateCount = contentResolver.update(DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI,
                    contentValues, "record_id = ? ",
                    new String[]{String.valueOf(oldRecord.getRecordId())});
        } catch (Exception e) {
            DebugUtil.e(TAG, "updateIntTarget error " + e);
        }
        DebugUtil.i(TAG, "updateConvertStatus recordId: " + recordId + "  updatecount: " + updateCount);
        return updateCount;
    }

    /**
     * 通过mediaPath赋值recordId
     *
     * @param mediaPath 文件路径
     * @param reocrdId 文件id
     * @return 更新数量
     */
    public static synchronized int updateRecordIdByMediaPath(String mediaPath, long reocrdId) {
        // Assigns recordId only to rows for this path whose record_id is still -1; rows that
        // already have one keep it. An empty path gives 0.
        if (TextUtils.isEmpty(mediaPath)) {
            DebugUtil.i(TAG, "update record can't be null!");
            return 0;
        }

        int updateCount = 0;
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        String updateWhere = "media_path = ?";
        String[] whereIdArgs = new String[]{mediaPath};
        Cursor c = null;
        try {
            c = contentResolver.query(DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI,
                    ConvertRecord.getProjections(), updateWhere,
                    whereIdArgs, null);
        } catch (Exception e) {
            DebugUtil.e(TAG, "updateRecordIdByMediaPath error: " + e);
        }
        // The rows are loaded only for their `_id` and record_id, though getCursorDatas also
        // fetches their upload rows.
        List<ConvertRecord> list = getCursorDatas(c);
        ContentValues contentValues = new ContentValues();
        contentValues.put("record_id", reocrdId);
        if (list.size() > 0) {
            StringBuilder where = new StringBuilder();
            ArrayList<String> idList = new ArrayList<>();
            for (ConvertRecord convertRecord : list) {
                boolean checkFilePathExsist = convertRecord.getRecordId()
                        == -1L;
                // Builds one OR clause with a placeholder per row. For rows with _id 3 and 8 it
                // gives "_id = ? or (_id = ?)" with args ["3", "8"].
                if (checkFilePathExsist) {
                    if (where.length() == 0) {
                        where.append("_id = ?");
                        idList.add(String.valueOf(convertRecord.getId()));
                    } else {
                        where.append(" or (");
                        where.append("_id = ?");
                        where.append(")");
                        idList.add(String.valueOf(convertRecord.getId()));
                    }
                }
            }
            // If no matched row has record_id -1, the clause stays empty, no update runs and 0 is
            // returned.
            if (where.length() > 0) {
                String idWhere = where.toString();
                String[] idArgs = idList.toArray(new String[idList.size()]);
                DebugUtil.i(TAG, "updateRecordIdByMediaPath" + " where: " + idWhere
                        + ", whereIdArgs: " + Arrays.asList(idArgs));
                try {
                    updateCount = contentResolver.update(DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI,
                            contentValues, idWhere, idArgs);
                } catch (Exception e) {
                    DebugUtil.e(TAG, "updateRecordIdByMediaPath: error: " + e);
                }
                DebugUtil.i(TAG, "updateRecordIdByMediaPath: updateCount: " + updateCount);
            }
        }
        return updateCount;
    }

    /**
     * 根据recordId,更新转写string属性.
     *
     * @param target     string值
     * @return 更新数量
     */
    public static synchronized int updateStringTarget(long recordId, String targetName,
                                                      String target) {
        // Same read-modify-write as updateIntTarget, but for a String column. No row for recordId
        // gives 0.
        DebugUtil.i(TAG, "targetName: " + targetName + " taget: " + target);
        ConvertRecord oldRecord = selectByRecordId(recordId);
        if (oldRecord == null) {
            DebugUtil.d(TAG, "update record can't be null!");
            return 0;
        }
        int updateCount = 0;
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        ContentValues contentValues = oldRecord.getContentValues();
        contentValues.put(targetName, target);
        try {
            updateCount = contentResolver.update(DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI,
                    contentValues, "record_id = ? ",
                    new String[]{String.valueOf(oldRecord.getRecordId())});
        } catch (Exception e) {
            DebugUtil.e(TAG, "updateStringTarget error" + e);
        }
        DebugUtil.i(TAG, "updateConvertStatus recordId: " + recordId + "  updatecount: " + updateCount);
        return updateCount;
    }

    /**
     * 通过recordID更新分片上传所需的TaskId和upload_all_url
     *
     * @param recordId 录音recordId
     * @param taskId 任务id
     * @param allUrl 上传地址
     * @return 成功与否
     */
    public static boolean updateTaskIdAndUploadAllUrl(long recordId, String taskId, String allUrl) {
        // Writes taskId and upload_all_url in one update, so they change together; only these two
        // columns are touched. Returns true when at least one row was updated.
        if (recordId == -1L) {
            DebugUtil.i(TAG, "update record can't be null!");
            return false;
        }
        int updateCount = 0;
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        String updateWhere = "record_id = ?";
        String[] whereIdArgs = new String[]{String.valueOf(recordId)};
        ContentValues contentValues = new ContentValues();
        contentValues.put("taskId", taskId);
        contentValues.put("upload_all_url", allUrl);
        try {
            updateCount = contentResolver.update(DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI,
                    contentValues, updateWhere, whereIdArgs);
        } catch (Exception e) {
            LogUtil.logError("updateTaskIdAndUploadAllUrl error ", e, TAG);
        }
        DebugUtil.i(TAG, "updateTaskIdByRecordId" + " where: " + updateWhere + ", whereIdArgs: "
                + Arrays.asList(whereIdArgs) + "updateCount:" + updateCount);
        return updateCount > 0;
    }

    /**
     * 通过recordID更新分片上传所需的TaskId
     *
     * @param recordId 录音id
     * @param taskId 任务id
     * @return 成功与否
     */
    public static boolean updateTaskIdByRecordId(long recordId, String taskId) {
        // Writes only the taskId column by record_id; recordId -1 is rejected and returns false.
        if (recordId == -1L) {
            DebugUtil.i(TAG, "update record can't be null!");
            return false;
        }
        int updateCount = 0;
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        String updateWhere = "record_id = ?";
        String[] whereIdArgs = new String[]{String.valueOf(recordId)};
        ContentValues contentValues = new ContentValues();
        contentValues.put("taskId", taskId);
        try {
            updateCount = contentResolver.update(DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI,
                    contentValues, updateWhere, whereIdArgs);
        } catch (Exception e) {
            LogUtil.logError("updateTaskIdByRecordId error ", e, TAG);
        }
        DebugUtil.i(TAG, "updateTaskIdByRecordId" + " where: " + updateWhere + ", whereIdArgs: "
                + Arrays.asList(whereIdArgs) + "updateCount:" + updateCount);
        return updateCount > 0;
    }

    /**
     * Complete means complete_status is CONVERT_COMP_STATUS_COMPLETE, the text file path is
     * non-empty and the file exists now. A row marked complete whose file was deleted gives false,
     * and so does a null record.
     */
    public static boolean checkAlreadyConvertComplete(ConvertRecord record) {
        if (record != null) {
            String filepath = record.getConvertTextfilePath();
            boolean isComplete = record.getCompleteStatus() == CONVERT_COMP_STATUS_COMPLETE;
            boolean checkFilePathExsist = !TextUtils.isEmpty(filepath) && new File(filepath).exists();
            return checkFilePathExsist && isComplete;
        }
        return false;
    }

    //--------------------------以下为通过StorageManager存储和读取的变量--------------------
    public static int getConvertServicePlanCode() {
        // Read from preferences, not the table; when the key was never set the default is
        // SERVER_PLAN_XUNFEI (3).
        return StorageManager.getIntPref(BaseApplication.getAppContext(),
                "convert_service_plan_code_key", ConvertDbUtil.SERVER_PLAN_XUNFEI);
    }

    /**
     * 设置语音识别服务平台
     */
    public static void setConvertServicePlanCode(int result) {
        // Stores the code under the same key that getConvertServicePlanCode reads, with no range
        // check.
        StorageManager.setIntPref(BaseApplication.getAppContext(),
                "convert_service_plan_code_key", result);
    }

    /**
     * 更新 convertRecord 的 all_url
     *
     * @param recordId recordId
     * @param url url
     * @return 更新数目
     */
    public static synchronized int updateAllUrl(long recordId, String url) {
        // Goes through updateStringTarget, so unlike updateAllUrlByRecordId it rewrites the whole
        // stored row and returns a count, which is 0 when no row exists.
        return updateStringTarget(recordId, "upload_all_url", url);
    }

    /**
     * 更新 convertRecord 的 speaker role 是否显示
     *
     * @param recordId recordId
     * @param canShow 是否可以显示
     * @return 更新数目
     */
    public static synchronized int updateCanShowSpeakerRole(long recordId, int canShow) {
        // Writes can_show_speaker_role through the read-modify-write path; the SHOW_SWITH_*
        // constants are the intended 0/1 values, but the method does not check the value.
        return updateIntTarget(recordId, "can_show_speaker_role", canShow);
    }

    /**
     * 更新 convertRecord 的convert status
     *
     * @param recordId recordId
     * @param convertStatus convertStatus
     * @return 更新数目
     */
    public static synchronized int updateConvertStatusOnConvert(long recordId, int convertStatus) {
        // Sets convert_status alone; updateConvertStatusByRecordId writes it together with
        // upload_status.
        return updateIntTarget(recordId, "convert_status", convertStatus);
    }

    /**
     * 更新 convertRecord 的 uploadStatus
     *
     * @param recordId recordId
     * @param uploadStatus uploadStatus
     * @return 更新数目
     */
    public static synchronized int updateConvertStatusOnSendOCS(long recordId, int uploadStatus) {
        // Despite the method name, this writes the upload_status column through updateIntTarget.
        return updateIntTarget(recordId, "upload_status", uploadStatus);
    }

    /**
     * 更新 convertRecord 的 task id
     *
     * @param recordId recordId
     * @param taskId task id
     * @return 更新数目
     */
    public static synchronized int updateConvertTaskId(long recordId, String taskId) {
        // Rewrites the whole row; updateTaskIdByRecordId writes only the taskId column and returns
        // a boolean instead.
        return updateStringTarget(recordId, "taskId", taskId);
    }

    /**
     * 更新 convertRecord 的历史角色信息
     *
     * @param recordId recordId
     * @param historyRoleName 历史角色信息
     * @return 更新数目
     */
    public static synchronized int updateHistoryRoleName(long recordId, String historyRoleName) {
        // Stores history_role_name as given; it is the text getCursorDatas reads back into
        // setHistoryRoleName.
        return updateStringTarget(recordId, "history_role_name", historyRoleName);
    }

    /**
     * 更新 convertRecord 的key
     *
     * @param recordId recordId
     * @param key key
     * @return 更新数目
     */
    public static synchronized int updateKey(long recordId, String key) {
        // Writes the upload_key column through the read-modify-write path.
        return updateStringTarget(recordId, "upload_key", key);
    }

    /**
     * 更新 convertRecord 的part_count
     *
     * @param recordId recordId
     * @param partCount partCount
     * @return 更新数目
     */
    public static synchronized int updatePartCount(long recordId, int partCount) {
        // Writes part_count; the row must already exist for this recordId or nothing changes.
        return updateIntTarget(recordId, "part_count", partCount);
    }

    /**
     * 更新 convertRecord 的serverCode
     *
     * @param recordId recordId
     * @param serverCode serverCode
     * @return 更新数目
     */
    public static synchronized int updateServerPlanCode(long recordId, int serverCode) {
        // Stores the plan code on the row itself, separate from the preference used by
        // getConvertServicePlanCode.
        return updateIntTarget(recordId, "server_plan_code", serverCode);
    }

    /**
     * 更新 convertRecord 的角色是否已首次显示
     *
     * @param recordId recordId
     * @param hasFirstshow 第一次显示
     * @return 更新数目
     */
    public static synchronized int updateSpeakerRoleHasFirstshow(long recordId, int hasFirstshow) {
        // Writes speaker_role_has_firstshow; the SPEAKER_ROLE_HAS_FIRSTSHOW_* constants hold its
        // 0/1 values.
        return updateIntTarget(recordId, "speaker_role_has_firstshow", hasFirstshow);
    }

    /**
     * 更新 convertRecord 的角色是否正在显示
     *
     * @param recordId recordId
     * @param isShowing 是否正在显示
     * @return 更新数目
     */
    public static synchronized int updateSpeakerRoleIsShowing(long recordId, int isShowing) {
        // Writes speaker_role_isshowing; the SPEAKER_ROLE_ISSHOWING_* constants hold its 0/1
        // values.
        return updateIntTarget(recordId, "speaker_role_isshowing", isShowing);
    }

    /**
     * 更新 convertRecord 的角色原始数目
     *
     * @param recordId recordId
     * @param number 角色原始数目
     * @return 更新数目
     */
    public static synchronized int updateSpeakerRoleOriginalNumber(long recordId, int number) {
        // Writes speaker_role_original_number with no range check.
        return updateIntTarget(recordId, "speaker_role_original_number", number);
    }

    /**
     * 更新 convertRecord 的 upload_request_id
     *
     * @param recordId recordId
     * @param uploadId uploadId
     * @return 更新数目
     */
    public static synchronized int updateUploadId(long recordId, String uploadId) {
        // Writes the upload_request_id column, which getCursorDatas reads into setUploadRequestId.
        return updateStringTarget(recordId, "upload_request_id", uploadId);
    }
}

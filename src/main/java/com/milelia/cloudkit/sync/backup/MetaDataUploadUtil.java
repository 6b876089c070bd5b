/*
 * Applies server responses from a metadata backup to the local recordings table. Each response
 * record becomes, by its operator type, either a queued content-provider update or an immediate
 * delete. An update finds its row by the local uuid column or by the server record id stored in
 * global_id. The queued updates are split into batches by RecorderDBUtil and applied through the
 * provider authority. A second entry point handles records restored from the recycle bin: it pairs
 * response records with metadata records by server record id and updates the rows found through an
 * item id parsed from the metadata fields JSON.
 */
package com.milelia.cloudkit.sync.backup;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;

import com.google.gson.Gson;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.milelia.cloudkit.sync.SyncDataConstants;
import com.milelia.cloudkit.sync.bean.CloudRecordField;
import com.renlano.base.utils.DebugUtil;
import com.renlano.common.buryingpoint.CloudStaticsUtil;
import com.renlano.common.constant.DatabaseConstant;
import com.renlano.common.db.RecorderDBUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MetaDataUploadUtil {
    public static final String TAG = "MetaDataUploadUtil";

    /**
     * onServerAddedOrUpdateForBackup
     *
     * @param context context
     * @param data    data
     */
    public static void onServerAddedOrUpdateForBackup(Context context, List<CloudBackupResponseRecord> data) {
        // Null or empty input returns before anything is logged or written.
        if (data == null || data.isEmpty()) {
            return;
        }

        CloudStaticsUtil.addCloudLog(TAG, "onServerAddedOrUpdateForBackup, data.size=" + data.size());
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        for (CloudBackupResponseRecord kitRecord : data) {
            String operatorType = kitRecord.getOperatorType();

            // The operator type must be non-null, since switching on a null String throws
            // NullPointerException; the queued operations would then never be applied.
            switch (operatorType) {
                /* 资料上行确认 */
                case SyncDataConstants.OPERATOR_TYPE_CREATE:
                    addRecorderDb(kitRecord, operations);
                    break;

                /* 资料更新 */
                case SyncDataConstants.OPERATOR_TYPE_MODIFY:
                case SyncDataConstants.OPERATOR_TYPE_REPLACE:
                    /* 资料上行确认，冲突更新 */
                    updateRecorderDb(kitRecord, operations);
                    break;

                /*资料回收、删除并替换*/
                case SyncDataConstants.OPERATOR_TYPE_RECYCLE:
                case SyncDataConstants.OPERATOR_TYPE_DELETE:
                    // Unlike the other branches, this one deletes at once instead of queuing an
                    // operation, so these deletes happen before any batched update below.
                    deleteFromRecorderDb(context, kitRecord, operations);
                    break;

                case SyncDataConstants.OPERATOR_TYPE_RESUME:
                    // Resume is only logged here; restored records are written by
                    // onRecordResumeOperateForBackUp.
                    DebugUtil.i(TAG, "onServerAddedOrUpdateForBackup operatorType is " + "OPERATOR_TYPE_RESUME", true);
                    break;
                default:
                    DebugUtil.e(TAG, "onServerAddedOrUpdateForBackup operatorType is other:"
                            + kitRecord.getOperatorType(), true);
                    break;
            }
        }

        // Create, modify and replace write nothing until this point. The queued list is split into
        // batches, which are applied one after another.
        ArrayList<ArrayList<ContentProviderOperation>> operationList = RecorderDBUtil.splitForBatch(operations);
        applyContentProviderOperations(context, DatabaseConstant.AUTHORITY, operationList);
    }

    /**
     * Confirms a record the server created. The row is selected by its uuid column, compared with
     * the server record id. It then gets that id as global_id, along with the clean, synced,
     * public state and the server version.
     */
    private static void addRecorderDb(CloudBackupResponseRecord kitRecord, ArrayList<ContentProviderOperation> operations) {
        if (kitRecord == null) {
            DebugUtil.e(TAG, "RecordEntityUtils.toRecord return null , break ");
            return;
        }
        // The raw id goes into the selection arguments, while global_id gets String.valueOf of the
        // same id, so for a non-null id both carry the same text.
        String recordId = kitRecord.getSysRecordId();
        String uuid = String.valueOf(kitRecord.getSysRecordId());
        Long sysVersion = kitRecord.getSysVersion();
        String where = "uuid = ?";
        String[] whereArgs = new String[]{recordId};
        // dirty 0: clean, sync_upload_status 6: synchronized, private_status 0: public
        ContentProviderOperation.Builder builder =
                ContentProviderOperation.newUpdate(DatabaseConstant.RecordUri.RECORD_CONTENT_URI).
                        withSelection(where, whereArgs).withValue(
                        "global_id", uuid).withValue(
                        "dirty", 0).withValue(
                        "sync_upload_status", 6).
                        withValue("private_status", 0).
                        withValue("sys_version", sysVersion).
                        withYieldAllowed(true);
        // withYieldAllowed marks this operation as a point where the provider may yield during a
        // long batch. The built operation is only queued here, not run.
        operations.add(builder.build());
    }

    /**
     * Deletes the local row whose global_id equals the server record id, straight through
     * RecorderDBUtil. The operations list is not touched, so nothing from this call is batched or
     * returned.
     */
    private static void deleteFromRecorderDb(Context context, CloudBackupResponseRecord kitRecord, ArrayList<ContentProviderOperation> operations) {
        if (kitRecord == null) {
            DebugUtil.e(TAG, "RecordEntityUtils.toRecord return null , break ");
            return;
        }
        DebugUtil.i(TAG, "onServerDeletedForBackup: kitRecord: " + kitRecord, true);

        String where = "global_id = ?";
        String[] whereArgs = new String[]{String.valueOf(kitRecord.getSysRecordId())};
        // getInstance is called with the context before the static delete, and its result is not
        // kept.
        RecorderDBUtil.getInstance(context);
        RecorderDBUtil.deleteRecordData(context, where, whereArgs);
    }

    /**
     * updateRecorderDb
     *
     * @param kitRecord  kitRecord
     * @param operations operations
     */
    private static void updateRecorderDb(CloudBackupResponseRecord kitRecord, ArrayList<ContentProviderOperation> operations) {
        // Writes the same column values as a create confirmation, but selects the row by
        // global_id. Only rows that already hold this server record id are updated.
        if (kitRecord == null) {
            DebugUtil.e(TAG, "RecordEntityUtils.toRecord return null , break ");
            return;
        }
        DebugUtil.i(TAG, "updateRecorderDb " + kitRecord.getSysVersion(), true);

        String uuid = String.valueOf(kitRecord.getSysRecordId());
        Long sysVersion = kitRecord.getSysVersion();
        String where = "global_id = ?";
        String[] whereArgs = new String[]{uuid};
        ContentProviderOperation.Builder builder =
                ContentProviderOperation.newUpdate(DatabaseConstant.RecordUri.RECORD_CONTENT_URI).
                        withSelection(where, whereArgs).withValue(
                        "global_id", uuid).withValue(
                        "dirty", 0).withValue(
                        "sync_upload_status", 6).
                        withValue("private_status", 0).
                        withValue("sys_version", sysVersion).
                        withYieldAllowed(true);
        operations.add(builder.build());
    }

    /**
     * updateRecorderDbForResume
     *
     * @param uuid       uuid
     * @param kitRecord  kitRecord
     * @param operations operations
     */
    private static void updateRecorderDbForResume(String uuid, CloudMetaDataRecord kitRecord, ArrayList<ContentProviderOperation> operations) {
        // Updates the row whose uuid column equals the item id from the record's fields. It writes
        // the record's server id as global_id and the version that the caller copied in from the
        // response.
        if (kitRecord == null) {
            DebugUtil.e(TAG, "RecordEntityUtils.toRecord return null , break ");
            return;
        }

        DebugUtil.i(TAG, "updateRecorderDbForResume," + "uuId " + uuid + " kitRecord " + kitRecord);

        String globalId = String.valueOf(kitRecord.getSysRecordId());
        Long sysVersion = kitRecord.getSysVersion();
        String where = "uuid = ?";
        String[] whereArgs = new String[]{uuid};
        ContentProviderOperation.Builder builder =
                ContentProviderOperation.newUpdate(DatabaseConstant.RecordUri.RECORD_CONTENT_URI).
                        withSelection(where, whereArgs).withValue(
                        "global_id", globalId).withValue(
                        "dirty", 0).withValue(
                        "sync_upload_status", 6).
                        withValue("private_status", 0).
                        withValue("sys_version", sysVersion).
                        withYieldAllowed(true);
        operations.add(builder.build());
    }

    /**
     * 此方法用于录音从回收站中被恢复的处理，进行批量更新，不用一个个挨着获取某一条记录更新
     *
     * @param context            context
     * @param data               data
     * @param metaDataRecordList metaDataRecordList
     */
    public static void onRecordResumeOperateForBackUp(Context context, List<CloudBackupResponseRecord> data,
                                                      List<CloudMetaDataRecord> metaDataRecordList) {
        // Both lists must be non-empty; otherwise an error is logged and nothing is written.
        if (data == null || data.isEmpty()) {
            DebugUtil.e(TAG, "onRecordResumeOperateForBackUp success size is 0");
            return;
        }

        if (metaDataRecordList == null || metaDataRecordList.isEmpty()) {
            DebugUtil.e(TAG, "onRecordResumeOperateForBackUp metaData size is 0");
            return;
        }
        CloudStaticsUtil.addCloudLog(TAG, "onRecordResumeOperateForBackUp, data.size=" + data.size() + ",metaDataRecordList=" + metaDataRecordList.size());
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        HashMap<String, CloudBackupResponseRecord> map = new HashMap<>();
        // Indexes the responses by server record id so each metadata record is matched with one
        // lookup. If two responses share an id, the later one replaces the earlier.
        for (CloudBackupResponseRecord responseDto : data) {
            map.put(responseDto.getSysRecordId(), responseDto);
        }
        // 循环metadata中的数据列表，将该数据列表中的每一条数据和接口返回列表中的数据比较，然后将数据库中的相关数据更新。
        Gson gson = new Gson();
        for (CloudMetaDataRecord metaDataRecord : metaDataRecordList) {
            CloudBackupResponseRecord itemResponse = map.get(metaDataRecord.getSysRecordId());
            // A metadata record with no response of the same id is skipped without logging.
            if (itemResponse != null) {
                try {
                    String fields = metaDataRecord.getFields();
                    // Gson returns null for null or empty fields text, which reaches the else
                    // branch. Malformed JSON throws and is caught below, so one bad record does
                    // not stop the rest.
                    CloudRecordField itemFiled = gson.fromJson(fields, CloudRecordField.class);
                    if (itemFiled != null) {
                        String itemId = itemFiled.getItemId();
                        // The response's version overwrites the one on the caller's metadata
                        // object before it is written to the row.
                        metaDataRecord.setSysVersion(itemResponse.getSysVersion());
                        updateRecorderDbForResume(itemId, metaDataRecord, operations);
                    } else {
                        DebugUtil.e(TAG,
                                "onRecordResumeOperateForBackUp error itemFiled is null, " + itemResponse + "");
                    }
                } catch (Exception e) {
                    DebugUtil.e(TAG, "onRecordResumeOperateForBackUp itemResponse " + itemResponse
                            + "" + "\nerror " + e);
                }
            }
        }
        ArrayList<ArrayList<ContentProviderOperation>> operationList = RecorderDBUtil.splitForBatch(operations);
        applyContentProviderOperations(context, DatabaseConstant.AUTHORITY, operationList);
    }

    private static ContentProviderResult[] applyContentProviderOperations(Context context, String authority, ArrayList<ArrayList<ContentProviderOperation>> operationList) {
        // Returns null when there is no batch. With a single batch, that batch's result is
        // returned as it is.
        if (operationList == null || operationList.isEmpty()) {
            return null;
        }
        if (operationList.size() == 1) {
            return RecorderDBUtil.applyContentProviderOperation(context, authority, operationList.get(0));
        } else {
            // With several batches, results are joined in batch order, and batches that returned
            // null or nothing are dropped. For example, batches yielding 3, null and 2 results
            // give an array of 5, so positions need not match the queued operations.
            List<ContentProviderResult> resultLists = new ArrayList<>();
            for (ArrayList<ContentProviderOperation> operations : operationList) {
                ContentProviderResult[] results = RecorderDBUtil.applyContentProviderOperation(context, authority, operations);
                if (results != null && results.length > 0) {
                    resultLists.addAll(Arrays.asList(results));
                }
            }
            ContentProviderResult[] results = new ContentProviderResult[resultLists.size()];
            for (int i = 0; i < results.length; i++) {
                results[i] = resultLists.get(i);
            }
            return results;
        }
    }

}

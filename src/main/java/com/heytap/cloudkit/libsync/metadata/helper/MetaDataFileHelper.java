/*
 * Static helpers for the JSON files that metadata sync keeps in the app files directory: backup
 * requests, backup responses and recovery responses. Path builders turn a key into a fixed prefix
 * plus the key. Writers serialize with a fresh Gson and either replace the file or add to it.
 * writeMetaDataBatchList builds one JSON array across several calls by emitting the brackets and
 * commas itself. Readers parse those files back into caller-supplied lists and log failures
 * instead of throwing, except where a writer declares IOException.
 */
package com.heytap.cloudkit.libsync.metadata.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseErrorRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.cloud.CloudKitLog;

import config.CloudSdkSettings;

public class MetaDataFileHelper {
    private static final String TAG = "MetaDataFileHelper";
    private static final String LOG_TAG_BACKUP_FILE_EXCEPTION = "loadBackupResponseFromFile exception = ";

    private static final String LEFT_BRACKET = "[";
    private static final String RIGHT_BRACKET = "]";
    private static final String COMMA = ",";

    private MetaDataFileHelper() {
        // nothing
    }

    /**
     * 获取备份响应body文件路径
     *
     * @param key
     * @return full path
     */
    public static String getBackupResponseFilePath(String key) {
        // For a key "t#box#z" the result is <filesDir>/metadata_backup_response_t#box#z. An empty
        // key still gives a valid path ending in the prefix.
        String fileName = "metadata_backup_response_" + key;
        // Uses CloudSdkSettings.appContext without a null check, so it must be set before calling.
        return new File(CloudSdkSettings.appContext.getFilesDir(), fileName).getAbsolutePath();
    }

    /**
     * get backup request file name
     *
     * @param context
     * @param key
     * @return full path, or empty if context or key is missing
     */
    public static String getBackupRequestFileName(Context context, String key) {
        // Unlike the two response-path builders, this one rejects an empty key.
        // saveBackupRequest2File has already validated everything that Utils.getKey checks, so it
        // never receives "" from here.
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        String fileName = "metadata_backup_request_" + key;
        return new File(context.getFilesDir(), fileName).getAbsolutePath();
    }

    /**
     * get recovery response body file path
     *
     * @param key
     * @return full path
     */
    public static String getRecoveryResponseFilePath(String key) {
        String fileName = "metadata_recovery_response_" + key;
        // Requires CloudSdkSettings.appContext to be set, as for the backup response path. There
        // is no check for an empty key.
        return new File(CloudSdkSettings.appContext.getFilesDir(), fileName).getAbsolutePath();
    }

    /**
     * delete file by file-path
     *
     * @param context
     * @param filePath
     */
    public static void deleteFile(Context context, String filePath) {
        // The context is only checked for null and is never used to locate the file.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        // The result of delete is ignored, so a missing file, or one that cannot be deleted,
        // passes silently.
        file.delete();
    }

    /**
     * create if the filePath not exist.
     *
     * @param filePath
     */
    public static void createFileIfNotExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            File parentFile = file.getParentFile();
            // Missing parent directories are created first, because createNewFile fails when the
            // parent directory does not exist.
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            try {
                // A creation failure is only logged. A writer that follows will then report the
                // problem as an IOException when it opens the file.
                file.createNewFile();
            } catch (IOException e) {
                CloudKitLog.error(TAG, "createFileIfNotExist e:" + e.getMessage());
            }
        }
    }

    /**
     * write Object to file by filePath
     *
     * @param filePath
     */
    public static void writeMetaData(String filePath, Object object, Type type, boolean append) throws IOException {
        // A null object or type writes nothing and does not even create the file.
        if (object == null || type == null) {
            return;
        }
        createFileIfNotExist(filePath);
        MetaDataFileHelper.writeObject(filePath, object, type, append);
    }

    /**
     * write Object list to file by filePath
     *
     * @param filePath
     * @param isLastBatch
     */
    public static void writeMetaDataBatchList(String filePath, Object object, Type type, boolean isHeadBatch, boolean isLastBatch, boolean append) throws IOException {
        if (object == null || type == null) {
            return;
        }
        createFileIfNotExist(filePath);
        // Builds one JSON array across calls. Take three batches b1, b2, b3 with head, middle and
        // last flags, all with append true: the file becomes "[b1", then "[b1,b2", then
        // "[b1,b2,b3]". A single batch that is both head and last gives "[b1]". With append false,
        // every piece truncates the file, so only the last piece written survives.
        if (isHeadBatch) {
            writeString(filePath, LEFT_BRACKET, append);
        } else {
            writeString(filePath, COMMA, append);
        }
        writeObject(filePath, object, type, append);
        if (isLastBatch) {
            writeString(filePath, RIGHT_BRACKET, append);
        }
    }

    private static void writeObject(String filePath, Object object, Type type, boolean append) throws IOException {
        if (object == null || type == null) {
            return;
        }
        createFileIfNotExist(filePath);
        // A new default Gson is built on each call. By Gson's default, null fields are left out of
        // the output.
        Gson gson = new GsonBuilder().create();
        // try-with-resources closes the JsonWriter, and with it the FileWriter, even when
        // serialization throws. The IOException still reaches the caller.
        try (JsonWriter jsonWriter = new JsonWriter(new FileWriter(filePath, append))) {
            gson.toJson(object, type, jsonWriter);
            jsonWriter.flush();
        }
    }

    private static void writeString(String filePath, String string, boolean append) throws IOException {
        createFileIfNotExist(filePath);
        try (Writer fileWriter = new FileWriter(filePath, append);
        ) {
            fileWriter.write(string);
            fileWriter.flush();
        }
    }

    /**
     * 从本地文件读取恢复业务数据
     *
     * @param response
     * @param filePath
     */
    public static void loadRecoveryResponseFromFile(List<CloudMetaDataRecord> response, String filePath) {
        // Null arguments only log a message and leave the response list untouched.
        if (response == null || filePath == null) {
            CloudKitLog.info(TAG, "loadRecoveryResponseFromFile input param is null");
            return;
        }

        // The whole file is parsed as one JSON array. A missing file raises FileNotFoundException,
        // which is logged here. Gson returns null for an empty document, which covers the empty
        // file finishBatchDownload creates for a batch with no records.
        try (JsonReader reader = new JsonReader(new FileReader(filePath))) {
            Gson gson = new GsonBuilder().create();
            Type type = new TypeToken<List<CloudMetaDataRecord>>() {
            }.getType();
            List<CloudMetaDataRecord> list = gson.fromJson(reader, type);
            if (list != null) {
                response.addAll(list);
            }
        } catch (IOException e) {
            CloudKitLog.error(TAG, "loadRecoveryResponseFromFile e:" + e.getMessage());
        }
    }

    /**
     * 备份业务响应数据从本地文件中读取
     * <p>
     * 文件内容为 CloudBackupResponseData 的 JSON 数组。
     *
     * @param successResult
     * @param errorResult
     * @param filePath
     */
    public static void loadBackupResponseFromFile(
            List<CloudBackupResponseRecord> successResult,
            List<CloudBackupResponseError> errorResult,
            String filePath) {
        if (successResult == null || errorResult == null || filePath == null) {
            CloudKitLog.info(TAG, "loadBackupResponseFromFile input param is null");
            return;
        }

        // The reader is opened outside the parsing try so the finally block can always close it. A
        // missing file returns early and leaves both lists unchanged.
        JsonReader reader;
        try {
            reader = new JsonReader(new FileReader(filePath));
        } catch (FileNotFoundException e) {
            CloudKitLog.info(TAG, LOG_TAG_BACKUP_FILE_EXCEPTION + e.toString());
            return;
        }

        Gson gson = new GsonBuilder().create();
        ArrayList<CloudBackupResponseData> backupResponseDataList = new ArrayList<>();
        try {
            // The file must hold a top-level array, and each element is read as one
            // CloudBackupResponseData. On a syntax or I/O error, elements already read are kept
            // and still merged. An empty file fails at beginArray and ends with an empty list.
            reader.beginArray();
            Type type = new TypeToken<CloudBackupResponseData>() {
            }.getType();
            while (reader.hasNext()) {
                CloudBackupResponseData responseData = gson.fromJson(reader, type);
                backupResponseDataList.add(responseData);
            }
            reader.endArray();
        } catch (JsonSyntaxException e) {
            CloudKitLog.info(TAG, LOG_TAG_BACKUP_FILE_EXCEPTION + e.toString());
        } catch (IOException e) {
            CloudKitLog.info(TAG, LOG_TAG_BACKUP_FILE_EXCEPTION + e.toString());
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                CloudKitLog.info(TAG, LOG_TAG_BACKUP_FILE_EXCEPTION + e.toString());
            }
        }
        // Nothing could be read, so both result lists keep their current contents.
        if (backupResponseDataList.isEmpty()) {
            CloudKitLog.info(TAG, "backup result data is empty");
            return;
        }
        CloudKitLog.info(TAG, "backup result data size = " + backupResponseDataList.size());
        setBackupResponseList(backupResponseDataList, successResult, errorResult);
    }

    /**
     * Skips null elements. Success records are appended directly to successResult. Error records
     * from all elements are gathered first, then converted once and appended to errorResult.
     */
    private static void setBackupResponseList(List<CloudBackupResponseData> backupResponseDataList,
                                              List<CloudBackupResponseRecord> successResult,
                                              List<CloudBackupResponseError> errorResult){
        List<CloudBackupResponseErrorRecord> backupFailedRecords = new ArrayList<>();

        for (CloudBackupResponseData backupResponseData : backupResponseDataList) {
            if (backupResponseData == null){
                continue;
            }
            if (backupResponseData.getSuccessRecords() != null && !backupResponseData.getSuccessRecords().isEmpty()) {
                successResult.addAll(backupResponseData.getSuccessRecords());
            }
            if (backupResponseData.getErrorRecords() != null && !backupResponseData.getErrorRecords().isEmpty()) {
                backupFailedRecords.addAll(backupResponseData.getErrorRecords());
            }
        }

        errorResult.addAll(convertToBizBackupResponseError(backupFailedRecords));
    }

    /**
     * convert to biz data.
     *
     * @param cloudBackupResponseErrorRecordsList
     */
    public static List<CloudBackupResponseError> convertToBizBackupResponseError(List<CloudBackupResponseErrorRecord> cloudBackupResponseErrorRecordsList) {
        // A null input returns an empty list. Each error record becomes one
        // CloudBackupResponseError. Its CloudKitError is formatted from
        // ERROR_SINGLE_BACKUP_RECORD, with the record's error code as text and its message, and
        // the numeric code is also stored as the sub server error code.
        List<CloudBackupResponseError> cloudBackupResponseErrorList = new ArrayList<>();
        if (cloudBackupResponseErrorRecordsList == null){
            return cloudBackupResponseErrorList;
        }
        for (CloudBackupResponseErrorRecord errorRecord : cloudBackupResponseErrorRecordsList) {
            CloudBackupResponseError responseError = new CloudBackupResponseError();
            CloudKitError cloudKitError = CloudKitError.createByFormat(
                    CloudKitError.ERROR_SINGLE_BACKUP_RECORD,
                    String.valueOf(errorRecord.getErrorCode()),
                    errorRecord.getErrorMsg());
            cloudKitError.setSubServerErrorCode(errorRecord.getErrorCode());
            responseError.setCloudKitError(cloudKitError);
            responseError.setSysRecordId(errorRecord.getSysRecordId());
            responseError.setErrorOcloudIds(errorRecord.getErrorOcloudIds());
            responseError.setSysRecordInfo(errorRecord.getSysRecordInfo());
            responseError.setCustomRecordInfo(errorRecord.getCustomRecordInfo());
            cloudBackupResponseErrorList.add(responseError);
        }
        return cloudBackupResponseErrorList;
    }

    public static String saveBackupRequest2File(Context context, String container, String zone, List<CloudMetaDataRecord> backupRequestRecordList, CloudDataType dataType) {
        // Any missing input returns "" and touches no file.
        if (context == null || TextUtils.isEmpty(container)
                || TextUtils.isEmpty(zone) || backupRequestRecordList == null || backupRequestRecordList.isEmpty() || dataType == null) {
            return "";
        }

        String backupRequestFileName = getBackupRequestFileName(context, Utils.getKey(dataType, container, zone));
        // Any earlier request file is deleted, then recreated empty, so the new array is not added
        // to old content.
        deleteFile(context, backupRequestFileName);
        createFileIfNotExist(backupRequestFileName);

        Gson gson = new GsonBuilder().create();
        // The token describes a single record, not a list: each record is streamed into the array
        // the writer opens, one element at a time.
        Type listRecordType = new TypeToken<CloudMetaDataRecord>() {
        }.getType();
        try (JsonWriter jsonWriter = new JsonWriter(new FileWriter(backupRequestFileName))) {
            jsonWriter.beginArray();
            for (CloudMetaDataRecord cloudMetaDataRecord : backupRequestRecordList) {
                gson.toJson(cloudMetaDataRecord, listRecordType, jsonWriter);
            }
            jsonWriter.endArray();
            jsonWriter.flush();
        } catch (IOException e) {
            // Returns "" on failure. Whatever part of the array was already written stays in the
            // file.
            CloudKitLog.error(TAG, "saveBackupRequest2File e:" + e.getMessage());
            return "";
        }
        // The absolute path of the finished file, which holds a complete JSON array of the given
        // records.
        return backupRequestFileName;
    }
}

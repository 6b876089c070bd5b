/*
 * Builds telemetry events for metadata backup, recovery, version clearing and failures, and hands
 * each one to the shared StatReporter.Holder.INSTANCE singleton. Most public reporters construct a
 * StatEventBuilder under a fixed event name, put call details into its params map, wrap it in a
 * StatEvent and report it at once. The list reporters go through batchCall, which cuts a record
 * list into chunks of at most 500 and emits one event per chunk. In each chunk event, the
 * per-record fields are gathered into parallel lists and serialized to JSON arrays. The two stop
 * reporters differ from the rest: they use the no-name builder, mark the event as LOG, and carry
 * the event name and an op code inside the params. The class keeps no mutable state, so calls need
 * no particular order.
 */
package com.heytap.cloudkit.libsync.metadata.track;

import stat.StatEvent;
import stat.StatEventType;
import stat.StatReporter;

import com.google.gson.Gson;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;

import java.util.ArrayList;
import java.util.List;

/** Reports tracking events for metadata backup and recovery. */
public class CloudMetaDataTrack {
  /**
   * Private so the class cannot be instantiated; every member is static and called on the class
   * itself.
   */
  private CloudMetaDataTrack() {
    // utility.
  }

  /**
   * Both stop reporters send the same metaStop event value, so this op code is the only param that
   * separates a backup stop from a recovery stop.
   */
  private static final int OP_CODE_STOP_BACKUP = 5110;
  private static final int OP_CODE_STOP_RECOVERY = 5120;

  private static final String EVENT_TYPE = "development";
  /**
   * Used as a param value under KEY_EVENT, not as a builder name, because the stop reporters build
   * with the no-argument StatEventBuilder constructor.
   */
  private static final String METADATA_STOP_EVENT = "metaStop";
  /**
   * Names in this block identify events; every reporter that builds with a named StatEventBuilder
   * constructor takes its name from here, so renaming one changes how that event is recorded
   * downstream.
   */
  private static final String START_BACKUP = "start_backup";
  private static final String BIND_SERVICE_FAILED = "bind_service_failed";
  private static final String BIND_SERVICE_FAILED_WITHOUT_MODULE =
      "bind_service_failed_without_module";
  private static final String ERROR_BACKUP = "error_backup";
  private static final String ERROR_BACKUP_CALLBACK_SERVICE = "error_backup_callback_service";
  private static final String START_BACKUP_IMPL = "start_backup_impl";
  private static final String START_BACKUP_STUB_SERVICE = "start_backup_stub_service";
  private static final String ERROR_BACKUP_IMPL = "error_backup_impl";
  private static final String START_BACKUP_CALLBACK_SERVICE = "start_backup_callback_service";
  /**
   * The *_BATCH names are the ones the private do* helpers emit, once per chunk handed over by
   * batchCall.
   */
  private static final String START_BACKUP_BATCH = "start_backup_batch";
  private static final String START_BACKUP_SUCCESS_DATA = "start_backup_success_data";
  private static final String START_BACKUP_SUCCESS_DATA_BATCH = "start_backup_success_data_batch";
  private static final String START_BACKUP_ERROR_DATA = "start_backup_error_data";
  private static final String START_BACKUP_ERROR_DATA_BATCH = "start_backup_error_data_batch";
  private static final String START_RECOVERY_CALLBACK_SERVICE = "start_recovery_callback_service";
  private static final String START_RECOVERY_RESPONSE_DATA = "start_recovery_response_data";
  private static final String ERROR_RECOVERY_CALLBACK_SERVICE = "error_recovery_callback_service";
  private static final String START_RECOVERY = "start_recovery";
  private static final String CLEAR_SYS_VERSION_IMPL = "clear_sys_version_impl";
  private static final String CLEAR_SYS_VERSION = "clear_sys_version";
  private static final String CLEAR_SYS_VERSION_STUB_SERVICE = "clear_sys_version_stub_service";
  private static final String COMPLETE_RECOVERY_IMPL = "complete_recovery_impl";
  private static final String COMPLETE_RECOVERY = "complete_recovery";
  private static final String COMPLETE_RECOVERY_STUB_SERVICE = "complete_recovery_stub_service";
  private static final String START_RECOVERY_IMPL = "start_recovery_impl";
  private static final String START_RECOVERY_STUB_SERVICE = "start_recovery_stub_service";
  private static final String START_RECOVERY_RESPONSE_DATA_BATCH =
      "start_recovery_response_data_batch";
  private static final String ERROR_RECOVERY = "error_recovery";
  private static final String ERROR_RECOVERY_IMPL = "error_recovery_impl";

  /**
   * Keys for the params map. One key can hold different value types in different events. For
   * example, KEY_SYS_VERSION is a single long in the recovery impl and complete-recovery impl
   * events, but a JSON array string in the batch events.
   */
  private static final String KEY_MODULE = "module";
  private static final String KEY_EVENT = "event";
  private static final String KEY_CONTAINER = "container";
  private static final String KEY_OPCODE = "opCode";
  private static final String KEY_ZONE = "zone";
  private static final String KEY_ERR_TYPE = "errType";
  private static final String KEY_BIZ_ERR_TYPE = "bizErrType";
  private static final String KEY_METHOD_NAME = "method_name";
  private static final String KEY_INNER_ERROR_CODE = "inner_error_code";
  private static final String KEY_INNER_ERROR_MSG = "inner_error_msg";
  private static final String KEY_SYS_RECORD_ID = "sys_record_id";
  private static final String KEY_SYS_DATA_TYPE = "sys_data_type";
  private static final String KEY_SYS_VERSION = "sys_version";
  private static final String KEY_CLOUD_DATA_TYPE = "cloud_data_type";
  /**
   * The value stored under this key is the chunk index from batchCall (0, 1, 2, ... or -1 for an
   * unsplit list), not the position of the first record.
   */
  private static final String KEY_BATCH_ID = "batch_id";
  private static final String KEY_OPERATOR_TYPE = "operator_type";
  private static final String KEY_IS_SUCCESS = "is_success";
  private static final String KEY_BACKUP_REQUEST_METADATA_COUNT = "backup_request_metadata_count";
  private static final String KEY_BACKUP_REQUEST_SOURCE = "backup_request_source";
  private static final String KEY_FILE_URI = "file_uri";
  private static final String KEY_BACKUP_SINGLE_SERVER_ERROR_CODE =
      "backup_single_server_error_code";
  private static final String KEY_BACKUP_RESPONSE_SUCCESS_COUNT = "backup_response_success_count";
  private static final String KEY_BACKUP_RESPONSE_ERROR_COUNT = "backup_response_error_count";
  private static final String KEY_RECOVERY_RESPONSE_METADATA_COUNT =
      "recovery_response_metadata_count";
  private static final String KEY_SYS_STATUS = "sys_status";
  private static final String KEY_HAS_MORE_DATA = "has_more_data";
  private static final String KEY_TOTAL_COUNT = "total_count";
  private static final String KEY_REMAIN_COUNT = "remain_count";
  private static final String KEY_RECOVERY_REQUEST_SOURCE = "recovery_request_source";
  /**
   * Largest number of records that goes into one batch event; lists longer than this are split by
   * batchCall.
   */
  private static final int BATCH_METADATA_COUNT = 500;

  /** Reports an error raised by the backup callback service. */
  public static void onBackupCallbackServiceError(
      String callbackServiceMethod, int errorCode, String errorMsg) {
    // Records which callback-service method failed, together with the inner error code and
    // message, under the backup callback error event.
    StatEvent.StatEventBuilder statBuilder = new StatEvent.StatEventBuilder(ERROR_BACKUP_CALLBACK_SERVICE);
    statBuilder.params.put(KEY_METHOD_NAME, callbackServiceMethod);
    statBuilder.params.put(KEY_INNER_ERROR_CODE, errorCode);
    statBuilder.params.put(KEY_INNER_ERROR_MSG, errorMsg);
    StatEvent statEvent = new StatEvent(statBuilder);

    // Reporting goes through the process-wide holder instance; this class never keeps a reference
    // to the reporter.
    StatReporter.Holder.INSTANCE.report(statEvent);
  }

  /** Reports an error raised by the recovery callback service. */
  public static void onRecoveryCallbackServiceError(
      String callbackServiceMethod, int errorCode, String errorMsg) {
    // Same three params as the backup callback error; only the event name differs, so the two can
    // be told apart downstream.
    StatEvent.StatEventBuilder statBuilder = new StatEvent.StatEventBuilder(ERROR_RECOVERY_CALLBACK_SERVICE);
    statBuilder.params.put(KEY_METHOD_NAME, callbackServiceMethod);
    statBuilder.params.put(KEY_INNER_ERROR_CODE, errorCode);
    statBuilder.params.put(KEY_INNER_ERROR_MSG, errorMsg);
    StatEvent statEvent = new StatEvent(statBuilder);

    StatReporter.Holder.INSTANCE.report(statEvent);
  }

  /** Reports a metadata stop event for backup. */
  public static void stopBackup(
      String container, String zone, int errType, int bizErrType) {
    // Uses the no-name builder and sets eventType to LOG explicitly, unlike the named reporters.
    // The event identity is then carried by the KEY_EVENT and KEY_OPCODE params.
    StatEvent.StatEventBuilder statBuilder = new StatEvent.StatEventBuilder();
    statBuilder.eventType = StatEventType.LOG;
    statBuilder.params.put(KEY_EVENT, METADATA_STOP_EVENT);  // metaStop
    statBuilder.params.put(KEY_CONTAINER, container);
    statBuilder.params.put(KEY_OPCODE, OP_CODE_STOP_BACKUP); // 5110
    statBuilder.params.put(KEY_ZONE, zone);
    statBuilder.params.put(KEY_ERR_TYPE, errType);
    statBuilder.params.put(KEY_BIZ_ERR_TYPE, bizErrType);
    StatEvent statEvent = new StatEvent(statBuilder);
    StatReporter.Holder.INSTANCE.report(statEvent);
  }

  /**
   * Identical to stopBackup except for the op code. Keep the two in step if a param is added to
   * either one.
   */
  public static void stopRecovery(String container, String zone, int errType, int bizErrType) {
    StatEvent.StatEventBuilder statBuilder = new StatEvent.StatEventBuilder();
    statBuilder.eventType = StatEventType.LOG;
    statBuilder.params.put(KEY_EVENT, METADATA_STOP_EVENT);
    statBuilder.params.put(KEY_CONTAINER, container);
    statBuilder.params.put(KEY_OPCODE, OP_CODE_STOP_RECOVERY); // 5120
    statBuilder.params.put(KEY_ZONE, zone);
    statBuilder.params.put(KEY_ERR_TYPE, errType);
    statBuilder.params.put(KEY_BIZ_ERR_TYPE, bizErrType);
    StatEvent statEvent = new StatEvent(statBuilder);
    StatReporter.Holder.INSTANCE.report(statEvent);
  }

  /**
   * Reports a failure to bind the service.
   *
   * @param module tracking module.
   */
  public static void onBindServiceFailed(String module, String methodName) {
    // The module is included here; the single-argument overload below reports under a separate
    // event name, so failures with and without a module stay distinct.
    StatEvent.StatEventBuilder statBuilder = new StatEvent.StatEventBuilder(BIND_SERVICE_FAILED);
    statBuilder.params.put(KEY_MODULE, module);
    statBuilder.params.put(KEY_METHOD_NAME, methodName);
    StatEvent statEvent = new StatEvent(statBuilder);
    StatReporter.Holder.INSTANCE.report(statEvent);
  }

  /**
   * Used when no module is available; only the method name goes into the params.
   */
  public static void onBindServiceFailed(String methodName) {
    StatEvent.StatEventBuilder statBuilder =
        new StatEvent.StatEventBuilder(BIND_SERVICE_FAILED_WITHOUT_MODULE);
    statBuilder.params.put(KEY_METHOD_NAME, methodName);
    StatEvent statEvent = new StatEvent(statBuilder);
    StatReporter.Holder.INSTANCE.report(statEvent);
  }

  /** The method is triggered when an error occurs while processing metadata backup. */
  public static void onBackupError(
      String module, String callbackServiceMethod, int errorCode, String errorMsg) {
    // The four error reporters (backup, recovery, backup impl, recovery impl) all put the same
    // module, method, code and message params. They differ only in event name.
    StatEvent.StatEventBuilder statBuilder = new StatEvent.StatEventBuilder(ERROR_BACKUP);
    statBuilder.params.put(KEY_MODULE, module);
    statBuilder.params.put(KEY_METHOD_NAME, callbackServiceMethod);
    statBuilder.params.put(KEY_INNER_ERROR_CODE, errorCode);
    statBuilder.params.put(KEY_INNER_ERROR_MSG, errorMsg);
    StatEvent statEvent = new StatEvent(statBuilder);
    StatReporter.Holder.INSTANCE.report(statEvent);
  }

  /** The method is triggered when an error occurs while processing metadata recovery. */
  public static void onRecoveryError(
      String module, String callbackServiceMethod, int errorCode, String errorMsg) {
    // Recovery counterpart of onBackupError, logged under ERROR_RECOVERY.
    StatEvent.StatEventBuilder statBuilder = new StatEvent.StatEventBuilder(ERROR_RECOVERY);
    statBuilder.params.put(KEY_MODULE, module);
    statBuilder.params.put(KEY_METHOD_NAME, callbackServiceMethod);
    statBuilder.params.put(KEY_INNER_ERROR_CODE, errorCode);
    statBuilder.params.put(KEY_INNER_ERROR_MSG, errorMsg);
    StatEvent statEvent = new StatEvent(statBuilder);
    StatReporter.Holder.INSTANCE.report(statEvent);
  }

  /** The method is triggered when an error occurs while processing metadata backup in the implementation. */
  public static void onBackupImplError(
      String module, String callbackServiceMethod, int errorCode, String errorMsg) {
    // Same params as onBackupError, under the impl-specific backup error name.
    StatEvent.StatEventBuilder statBuilder = new StatEvent.StatEventBuilder(ERROR_BACKUP_IMPL);
    statBuilder.params.put(KEY_MODULE, module);
    statBuilder.params.put(KEY_METHOD_NAME, callbackServiceMethod);
    statBuilder.params.put(KEY_INNER_ERROR_CODE, errorCode);
    statBuilder.params.put(KEY_INNER_ERROR_MSG, errorMsg);
    StatEvent statEvent = new StatEvent(statBuilder);
    StatReporter.Holder.INSTANCE.report(statEvent);
  }

  /** The method is triggered when an error occurs while processing metadata recovery in the implementation. */
  public static void onRecoveryImplError(
      String module, String callbackServiceMethod, int errorCode, String errorMsg) {
    // Same params as onRecoveryError, under the impl-specific recovery error name.
    StatEvent.StatEventBuilder statBuilder = new StatEvent.StatEventBuilder(ERROR_RECOVERY_IMPL);
    statBuilder.params.put(KEY_MODULE, module);
    statBuilder.params.put(KEY_METHOD_NAME, callbackServiceMethod);
    statBuilder.params.put(KEY_INNER_ERROR_CODE, errorCode);
    statBuilder.params.put(KEY_INNER_ERROR_MSG, errorMsg);
    StatEvent statEvent = new StatEvent(statBuilder);
    StatReporter.Holder.INSTANCE.report(statEvent);
  }
  /** Reports the backup metadata list to be synchronized, in batches. */
  public static void startBackupMetaData(
      String module,
      String methodName,
      String backupSource,
      String cloudDataType,
      List<CloudMetaDataRecord> metadataList,
      String fileUri) {
    // batchCall hands over each chunk together with its chunk index, and the lambda passes that
    // index on as start, which becomes the batch id. A null or empty list produces no event at
    // all.
    batchCall(
        metadataList,
        (batch, start) ->
            doStartBackupMetaData(
                module, methodName, backupSource, cloudDataType, batch, fileUri, start));
  }

  /** Reports the backup error records, in batches. */
  public static void startBackupMetaDataErrorData(
      String methodName,
      List<CloudBackupResponseError> errorRecords,
      String fileUri,
      String cloudDataType) {
    // Each chunk of error records becomes one error-data batch event. A null or empty list reports
    // nothing.
    batchCall(
        errorRecords,
        (batch, start) ->
            doStartBackupMetaDataErrorData(methodName, batch, fileUri, cloudDataType, start));
  }

  /** Reports the backup success records, in batches. */
  public static void startBackupMetaDataSuccessData(
      String methodName,
      List<CloudBackupResponseRecord> successRecords,
      String fileUri,
      String cloudDataType) {
    // Each chunk of success records becomes one success-data batch event. A null or empty list
    // reports nothing.
    batchCall(
        successRecords,
        (batch, start) ->
            doStartBackupMetaDataSuccessData(methodName, batch, fileUri, cloudDataType, start));
  }

  /** Reports the recovery response records, in batches. */
  public static void startRecoveryMetaDataResponseData(
      String methodName,
      String cloudDataType,
      List<CloudMetaDataRecord> responseData,
      String fileUri) {
    // Each chunk of recovery response records becomes one response-data batch event. A null or
    // empty list reports nothing.
    batchCall(
        responseData,
        (batch, start) ->
            doStartRecoveryMetaDataResponseData(
                methodName, cloudDataType, batch, fileUri, start));
  }

  /** Started the metadata backup of the cloud synchronization service */
  public static void startBackupMetaDataCallbackService(
      String methodName, String fileUri, String cloudDataType) {
    // Emits a single event with no record details, so it is not batched.
    StatEvent.StatEventBuilder statBuilder =
        new StatEvent.StatEventBuilder(START_BACKUP_CALLBACK_SERVICE);
    statBuilder.params.put(KEY_METHOD_NAME, methodName);
    statBuilder.params.put(KEY_FILE_URI, fileUri);
    statBuilder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
    StatEvent statEvent = new StatEvent(statBuilder);

    StatReporter.Holder.INSTANCE.report(statEvent);
  }

  /** Reports the start of a metadata backup in the implementation. */
  public static void startBackupMetaDataImpl(
      String module, String methodName, String backupSource, String cloudDataType, String fileUri) {
    // Same five params as the stub-service variant below; only the event name differs.
    StatEvent.StatEventBuilder statBuilder = new StatEvent.StatEventBuilder(START_BACKUP_IMPL);
    statBuilder.params.put(KEY_MODULE, module);
    statBuilder.params.put(KEY_METHOD_NAME, methodName);
    statBuilder.params.put(KEY_BACKUP_REQUEST_SOURCE, backupSource);
    statBuilder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
    statBuilder.params.put(KEY_FILE_URI, fileUri);
    StatEvent statEvent = new StatEvent(statBuilder);

    StatReporter.Holder.INSTANCE.report(statEvent);
  }

  /** Started metadata backup */
  public static void startBackupMetaDataStubService(
      String module, String methodName, String backupSource, String cloudDataType, String fileUri) {
    // Mirrors startBackupMetaDataImpl under the stub-service event name.
    StatEvent.StatEventBuilder statBuilder = new StatEvent.StatEventBuilder(START_BACKUP_STUB_SERVICE);
    statBuilder.params.put(KEY_MODULE, module);
    statBuilder.params.put(KEY_METHOD_NAME, methodName);
    statBuilder.params.put(KEY_BACKUP_REQUEST_SOURCE, backupSource);
    statBuilder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
    statBuilder.params.put(KEY_FILE_URI, fileUri);
    StatEvent statEvent = new StatEvent(statBuilder);

    StatReporter.Holder.INSTANCE.report(statEvent);
  }

  /**
   * Reports the start of a recovery with its request source; unlike the impl variant, it carries
   * no file URI, version or counts.
   */
  public static void startRecoveryMetaData(
      String module, String methodName, String recoverySource, String cloudDataType) {
    StatEvent.StatEventBuilder statBuilder = new StatEvent.StatEventBuilder(START_RECOVERY);
    statBuilder.params.put(KEY_MODULE, module);
    statBuilder.params.put(KEY_METHOD_NAME, methodName);
    statBuilder.params.put(KEY_RECOVERY_REQUEST_SOURCE, recoverySource);
    statBuilder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
    StatEvent statEvent = new StatEvent(statBuilder);

    StatReporter.Holder.INSTANCE.report(statEvent);
  }

  /**
   * Adds paging progress to the event: whether more data follows, plus the total and remaining
   * counts supplied by the caller, stored as given.
   */
  public static void startRecoveryMetaDataCallbackService(
      String methodName,
      String fileUri,
      String cloudDataType,
      boolean hasMoreData,
      long totalCount,
      long remainCount) {
    StatEvent.StatEventBuilder statBuilder =
        new StatEvent.StatEventBuilder(START_RECOVERY_CALLBACK_SERVICE);
    statBuilder.params.put(KEY_METHOD_NAME, methodName);
    statBuilder.params.put(KEY_FILE_URI, fileUri);
    statBuilder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
    statBuilder.params.put(KEY_HAS_MORE_DATA, hasMoreData);
    statBuilder.params.put(KEY_TOTAL_COUNT, totalCount);
    statBuilder.params.put(KEY_REMAIN_COUNT, remainCount);
    StatEvent statEvent = new StatEvent(statBuilder);

    StatReporter.Holder.INSTANCE.report(statEvent);
  }

  /**
   * The fullest recovery-start event. It carries the module, the source, the file URI, a single
   * sysVersion long and the same paging counts as the callback-service variant.
   */
  public static void startRecoveryMetaDataImpl(
      String module,
      String methodName,
      String recoverySource,
      String cloudDataType,
      String fileUri,
      long sysVersion,
      boolean hasMoreData,
      long totalCount,
      long remainCount) {
    StatEvent.StatEventBuilder statBuilder = new StatEvent.StatEventBuilder(START_RECOVERY_IMPL);
    statBuilder.params.put(KEY_MODULE, module);
    statBuilder.params.put(KEY_METHOD_NAME, methodName);
    statBuilder.params.put(KEY_RECOVERY_REQUEST_SOURCE, recoverySource);
    statBuilder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
    statBuilder.params.put(KEY_FILE_URI, fileUri);
    statBuilder.params.put(KEY_SYS_VERSION, sysVersion);
    statBuilder.params.put(KEY_HAS_MORE_DATA, hasMoreData);
    statBuilder.params.put(KEY_TOTAL_COUNT, totalCount);
    statBuilder.params.put(KEY_REMAIN_COUNT, remainCount);
    StatEvent statEvent = new StatEvent(statBuilder);

    StatReporter.Holder.INSTANCE.report(statEvent);
  }

  /**
   * Mirrors startRecoveryMetaData's params under the stub-service event name.
   */
  public static void startRecoveryMetaDataStubService(
      String module, String methodName, String recoverySource, String cloudDataType) {
    StatEvent.StatEventBuilder statBuilder = new StatEvent.StatEventBuilder(START_RECOVERY_STUB_SERVICE);
    statBuilder.params.put(KEY_MODULE, module);
    statBuilder.params.put(KEY_METHOD_NAME, methodName);
    statBuilder.params.put(KEY_RECOVERY_REQUEST_SOURCE, recoverySource);
    statBuilder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
    StatEvent statEvent = new StatEvent(statBuilder);

    StatReporter.Holder.INSTANCE.report(statEvent);
  }

  /**
   * Turns one chunk of backup records into one batch event. The guard makes a null or empty chunk
   * emit nothing, even though batchCall already filters those out.
   */
  private static void doStartBackupMetaData(
      String module,
      String methodName,
      String backupSource,
      String cloudDataType,
      List<CloudMetaDataRecord> metadataList,
      String fileUri,
      int start) {
    if (metadataList != null && !metadataList.isEmpty()) {
      // The four lists are filled in the same loop, so index i in each JSON array describes the
      // same record.
      List<String> sysRecordIds = new ArrayList<>();
      List<Integer> sysDataTypes = new ArrayList<>();
      List<Long> sysVersions = new ArrayList<>();
      List<String> operatorTypes = new ArrayList<>();
      for (CloudMetaDataRecord record : metadataList) {
        sysRecordIds.add(record.getSysRecordId());
        sysDataTypes.add(record.getSysDataType());
        sysVersions.add(record.getSysVersion());
        operatorTypes.add(record.getOperatorType());
      }
      // A new Gson is created for each chunk. Each list is written as a JSON array string, for
      // example two ids become ["a","b"].
      Gson gson = new Gson();
      StatEvent.StatEventBuilder statBuilder =
          new StatEvent.StatEventBuilder(START_BACKUP_BATCH);
      statBuilder.params.put(KEY_MODULE, module);
      statBuilder.params.put(KEY_METHOD_NAME, methodName);
      statBuilder.params.put(KEY_BACKUP_REQUEST_SOURCE, backupSource);
      statBuilder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
      statBuilder.params.put(KEY_FILE_URI, fileUri);
      // This is the size of the current chunk, not of the whole list. With 1200 records, the three
      // events carry 500, 500 and 200.
      statBuilder.params.put(KEY_BACKUP_REQUEST_METADATA_COUNT, metadataList.size());
      // The start argument holds batchCall's chunk index, so an unsplit list is tagged -1.
      statBuilder.params.put(KEY_BATCH_ID, start);
      statBuilder.params.put(KEY_SYS_RECORD_ID, gson.toJson(sysRecordIds));
      statBuilder.params.put(KEY_SYS_DATA_TYPE, gson.toJson(sysDataTypes));
      statBuilder.params.put(KEY_SYS_VERSION, gson.toJson(sysVersions));
      statBuilder.params.put(KEY_OPERATOR_TYPE, gson.toJson(operatorTypes));
      StatEvent statEvent = new StatEvent(statBuilder);

      StatReporter.Holder.INSTANCE.report(statEvent);
    }
  }

  private static void doStartBackupMetaDataErrorData(
      String methodName,
      List<CloudBackupResponseError> errorRecords,
      String fileUri,
      String cloudDataType,
      int start) {
    // Emits one error-data batch event per chunk; a null or empty chunk emits nothing.
    if (errorRecords != null && !errorRecords.isEmpty()) {
      List<String> sysRecordIds = new ArrayList<>();
      List<Integer> subServerErrorCodes = new ArrayList<>();
      for (CloudBackupResponseError error : errorRecords) {
        sysRecordIds.add(error.getSysRecordId());
        // Requires every error record to carry a non-null cloud error object, since its sub-server
        // error code is read directly. That code stays index-aligned with the record id.
        subServerErrorCodes.add(error.getCloudKitError().getSubServerErrorCode());
      }
      Gson gson = new Gson();
      StatEvent.StatEventBuilder statBuilder =
          new StatEvent.StatEventBuilder(START_BACKUP_ERROR_DATA_BATCH);
      statBuilder.params.put(KEY_METHOD_NAME, methodName);
      statBuilder.params.put(KEY_FILE_URI, fileUri);
      statBuilder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
      // The count of failed records in this chunk only.
      statBuilder.params.put(KEY_BACKUP_RESPONSE_ERROR_COUNT, errorRecords.size());
      statBuilder.params.put(KEY_BATCH_ID, start);
      statBuilder.params.put(KEY_SYS_RECORD_ID, gson.toJson(sysRecordIds));
      statBuilder.params.put(KEY_BACKUP_SINGLE_SERVER_ERROR_CODE, gson.toJson(subServerErrorCodes));
      StatEvent statEvent = new StatEvent(statBuilder);

      StatReporter.Holder.INSTANCE.report(statEvent);
    }
  }

  private static void doStartBackupMetaDataSuccessData(
      String methodName,
      List<CloudBackupResponseRecord> records,
      String fileUri,
      String cloudDataType,
      int start) {
    // Emits one success-data batch event per chunk, with record ids, versions and operator types
    // as parallel JSON arrays.
    if (records != null && !records.isEmpty()) {
      List<String> sysRecordIds = new ArrayList<>();
      List<Long> sysVersions = new ArrayList<>();
      List<String> operatorTypes = new ArrayList<>();
      for (CloudBackupResponseRecord record : records) {
        sysRecordIds.add(record.getSysRecordId());
        sysVersions.add(record.getSysVersion());
        operatorTypes.add(record.getOperatorType());
      }
      Gson gson = new Gson();
      StatEvent.StatEventBuilder statBuilder =
          new StatEvent.StatEventBuilder(START_BACKUP_SUCCESS_DATA_BATCH);
      statBuilder.params.put(KEY_METHOD_NAME, methodName);
      statBuilder.params.put(KEY_FILE_URI, fileUri);
      statBuilder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
      // The count of successful records in this chunk only.
      statBuilder.params.put(KEY_BACKUP_RESPONSE_SUCCESS_COUNT, records.size());
      statBuilder.params.put(KEY_BATCH_ID, start);
      statBuilder.params.put(KEY_SYS_RECORD_ID, gson.toJson(sysRecordIds));
      statBuilder.params.put(KEY_SYS_VERSION, gson.toJson(sysVersions));
      statBuilder.params.put(KEY_OPERATOR_TYPE, gson.toJson(operatorTypes));
      StatEvent statEvent = new StatEvent(statBuilder);

      StatReporter.Holder.INSTANCE.report(statEvent);
    }
  }

  private static void doStartRecoveryMetaDataResponseData(
      String methodName,
      String cloudDataType,
      List<CloudMetaDataRecord> responseData,
      String fileUri,
      int start) {
    // Emits one recovery response batch event per chunk. It collects the status field instead of
    // the operator type collected for backup.
    if (responseData != null && !responseData.isEmpty()) {
      List<String> sysRecordIds = new ArrayList<>();
      List<Integer> sysDataTypes = new ArrayList<>();
      List<Long> sysVersions = new ArrayList<>();
      List<Integer> sysStatus = new ArrayList<>();
      for (CloudMetaDataRecord record : responseData) {
        sysRecordIds.add(record.getSysRecordId());
        sysDataTypes.add(record.getSysDataType());
        sysVersions.add(record.getSysVersion());
        // sysStatus is built alongside the other lists, so its entries stay aligned with the ids
        // by index.
        sysStatus.add(record.getSysStatus());
      }
      Gson gson = new Gson();
      StatEvent.StatEventBuilder statBuilder =
          new StatEvent.StatEventBuilder(START_RECOVERY_RESPONSE_DATA_BATCH);
      statBuilder.params.put(KEY_METHOD_NAME, methodName);
      statBuilder.params.put(KEY_FILE_URI, fileUri);
      statBuilder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
      statBuilder.params.put(KEY_RECOVERY_RESPONSE_METADATA_COUNT, responseData.size());
      statBuilder.params.put(KEY_BATCH_ID, start);
      statBuilder.params.put(KEY_SYS_RECORD_ID, gson.toJson(sysRecordIds));
      statBuilder.params.put(KEY_SYS_DATA_TYPE, gson.toJson(sysDataTypes));
      statBuilder.params.put(KEY_SYS_VERSION, gson.toJson(sysVersions));
      statBuilder.params.put(KEY_SYS_STATUS, gson.toJson(sysStatus));
      StatEvent statEvent = new StatEvent(statBuilder);

      StatReporter.Holder.INSTANCE.report(statEvent);
    }
  }

  /** Reports clearing of the system version. */
  public static void clearSysVersion(String methodName, String cloudDataType) {
    // One event with the method name and data type; it carries no version value.
    StatEvent.StatEventBuilder statBuilder = new StatEvent.StatEventBuilder(CLEAR_SYS_VERSION);
    statBuilder.params.put(KEY_METHOD_NAME, methodName);
    statBuilder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
    StatEvent statEvent = new StatEvent(statBuilder);

    StatReporter.Holder.INSTANCE.report(statEvent);
  }

  /** Reports clearing of the system version in the implementation. */
  public static void clearSysVersionImpl(String methodName, String cloudDataType) {
    // Same params as clearSysVersion under the impl event name.
    StatEvent.StatEventBuilder statBuilder = new StatEvent.StatEventBuilder(CLEAR_SYS_VERSION_IMPL);
    statBuilder.params.put(KEY_METHOD_NAME, methodName);
    statBuilder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
    StatEvent statEvent = new StatEvent(statBuilder);

    StatReporter.Holder.INSTANCE.report(statEvent);
  }

  /** Reports clearing of the system version in the stub service. */
  public static void clearSysVersionStubService(String methodName, String cloudDataType) {
    // Same params as clearSysVersion under the stub-service event name.
    StatEvent.StatEventBuilder statBuilder =
        new StatEvent.StatEventBuilder(CLEAR_SYS_VERSION_STUB_SERVICE);
    statBuilder.params.put(KEY_METHOD_NAME, methodName);
    statBuilder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
    StatEvent statEvent = new StatEvent(statBuilder);

    StatReporter.Holder.INSTANCE.report(statEvent);
  }

  /**
   * Records how a recovery ended, with the success flag stored as a boolean param.
   */
  public static void completeRecoveryMetaData(
      String methodName, boolean success, String cloudDataType) {
    StatEvent.StatEventBuilder statBuilder = new StatEvent.StatEventBuilder(COMPLETE_RECOVERY);
    statBuilder.params.put(KEY_METHOD_NAME, methodName);
    statBuilder.params.put(KEY_IS_SUCCESS, success);
    statBuilder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
    StatEvent statEvent = new StatEvent(statBuilder);

    StatReporter.Holder.INSTANCE.report(statEvent);
  }

  /**
   * Adds the resulting sysVersion as a single long to the completion event.
   */
  public static void completeRecoveryMetaDataImpl(
      String methodName, boolean success, String cloudDataType, long sysVersion) {
    StatEvent.StatEventBuilder statBuilder =
        new StatEvent.StatEventBuilder(COMPLETE_RECOVERY_IMPL);
    statBuilder.params.put(KEY_METHOD_NAME, methodName);
    statBuilder.params.put(KEY_IS_SUCCESS, success);
    statBuilder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
    statBuilder.params.put(KEY_SYS_VERSION, sysVersion);
    StatEvent statEvent = new StatEvent(statBuilder);

    StatReporter.Holder.INSTANCE.report(statEvent);
  }

  /**
   * Mirrors completeRecoveryMetaData under the stub-service event name.
   */
  public static void completeRecoveryMetaDataStubService(
      String methodName, boolean success, String cloudDataType) {
    StatEvent.StatEventBuilder statBuilder =
        new StatEvent.StatEventBuilder(COMPLETE_RECOVERY_STUB_SERVICE);
    statBuilder.params.put(KEY_METHOD_NAME, methodName);
    statBuilder.params.put(KEY_IS_SUCCESS, success);
    statBuilder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
    StatEvent statEvent = new StatEvent(statBuilder);

    StatReporter.Holder.INSTANCE.report(statEvent);
  }

  /**
   * Splits a list into consecutive chunks of at most BATCH_METADATA_COUNT and calls the callback
   * once per chunk, with a 0-based index. A list of 500 or fewer records goes through in one call.
   */
  private static <T> void batchCall(List<T> array, Callback<T> callback) {
    // A null list, an empty list or a missing callback gives no calls at all, so no event is
    // reported.
    if (array == null || array.isEmpty() || callback == null) {
      return;
    }

    // A list of exactly 500 still takes this path, so chunk index 0 appears only when the list had
    // more than 500 records.
    if (array.size() <= BATCH_METADATA_COUNT) {
      // -1 marks a list that was not split into batches
      callback.call(array, -1);
      return;
    }

    // The chunk [start, end) starts as the first 500 records; currIndex counts the chunks already
    // passed to the callback.
    int start = 0;
    int end = BATCH_METADATA_COUNT;
    int currIndex = 0;
    // Trace for 1200 records: [0,500) gets index 0, [500,1000) index 1 and [1000,1200) index 2.
    // Then start becomes 1200 and end clamps to 1200, so start < end fails and the loop ends. For
    // 501 records the second chunk is [500,501).
    while (start < end && end <= array.size()) {
      // subList returns a view backed by the caller's list, not a copy, so the callback reads the
      // original records.
      List<T> subList = array.subList(start, end);
      callback.call(subList, currIndex);

      start = end;
      // Clamping to the list size makes the last chunk shorter instead of running past the end.
      // Once start reaches the size, end equals start and the loop stops.
      end = Math.min(end + BATCH_METADATA_COUNT, array.size());
      currIndex += 1;
    }
  }

  /**
   * Receives each chunk from batchCall; the lambdas in the list reporters implement it to forward
   * each chunk to a do* helper.
   */
  public interface Callback<V> {

    /**
     * currIndex is -1 when the whole list came in one call, and counts up from 0 when the list was
     * split.
     */
    void call(List<V> batchList, int currIndex);
  }
}

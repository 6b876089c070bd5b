// Stands in for the cloud SDK's CloudMetaDataRepository (com.heytap.cloudkit, vendor code): the metadata requests
// (records/operator, records/fetch, records/lookup, records/query, records/reportVersion) sent through
// CloudHostService and CloudHttpProxy. A running upload or download is kept by its key (type#module#zone) so that a
// stop cancels its call.
package com.heytap.cloudkit.libsync.metadata.repository;

import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncImpl;
import com.heytap.cloudkit.libsync.metadata.helper.Utils;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaDataRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaDataRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudParallelFullRecoveryRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportSysVersionRequest;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import app.compat.CloudHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

public class CloudMetaDataRepository {

    private static final CloudMetaDataRepository INSTANCE = new CloudMetaDataRepository();

    private final Map<String, Call<?>> uploads = new ConcurrentHashMap<>();
    private final Map<String, Call<?>> downloads = new ConcurrentHashMap<>();

    public static CloudMetaDataRepository getInstance() {
        return INSTANCE;
    }

    private static CloudHostService service() {
        return (CloudHostService) CloudHelper.getService(CloudHostService.class);
    }

    private static <T> CloudBaseResponse<T> run(Map<String, Call<?>> running, String key, Call<CloudBaseResponse<T>> call) {
        running.put(key, call);
        try {
            return CloudHttpProxy.execute(call);
        } finally {
            running.remove(key, call);
        }
    }

    private static CloudRecoveryRequest recoveryRequest(CloudRecoveryRequest request, String module, String zone, String requestSource,
                                                        CloudDataType type, long sysVersion, boolean fullRecovery, int recordTypeVersion) {
        request.zone = zone;
        request.requestSource = requestSource;
        request.sysVersion = sysVersion;
        request.fullRecovery = fullRecovery;
        request.recordTypeVersion = recordTypeVersion;
        if (fullRecovery) {
            request.transparent = CloudMetaDataSyncImpl.getInstance().getFullRecoveryTransparent(type, module, zone);
        }
        return request;
    }

    /** The first page only, of one record: enough for the server's totals. */
    public CloudBaseResponse<CloudRecoveryResponseData> downloadSinglePageMetaDataSync(String module, String zone, String requestSource,
                                                                                       CloudDataType type, long sysVersion,
                                                                                       boolean fullRecovery, int recordTypeVersion) {
        CloudParallelFullRecoveryRequest request = new CloudParallelFullRecoveryRequest();
        recoveryRequest(request, module, zone, requestSource, type, sysVersion, fullRecovery, recordTypeVersion);
        request.setPageNo(1);
        request.setBatchSize(1);
        return run(downloads, Utils.getKey(type, module, zone),
                service().downloadBatchMetaData(module, type.getType(), request));
    }

    public CloudBaseResponse<CloudRecoveryResponseData> downloadBatchMetaDataSync(String module, String zone, String requestSource,
                                                                                  CloudDataType type, long sysVersion,
                                                                                  boolean fullRecovery, int recordTypeVersion) {
        CloudRecoveryRequest request = recoveryRequest(new CloudRecoveryRequest(), module, zone, requestSource, type, sysVersion,
                fullRecovery, recordTypeVersion);
        return run(downloads, Utils.getKey(type, module, zone),
                service().downloadBatchMetaData(module, type.getType(), request));
    }

    public CloudBaseResponse<CloudBackupResponseData> uploadBatchMetaDataSync(String module, String zone, String requestSource,
                                                                              CloudDataType type, long sysVersion, int recordTypeVersion,
                                                                              List<CloudMetaDataRecord> records) {
        CloudBackupRequest request = new CloudBackupRequest();
        request.setZone(zone);
        request.setRequestSource(requestSource);
        request.setRecordTypeVersion(recordTypeVersion);
        request.setRecords(records);
        return run(uploads, Utils.getKey(type, module, zone),
                service().uploadBatchMetaData(module, type.getType(), request));
    }

    public CloudBaseResponse<String> reportMetaDataSysVersion(String module, String zone, CloudDataType type, long sysVersion,
                                                              long totalCount) {
        CloudReportSysVersionRequest request = new CloudReportSysVersionRequest();
        request.setZone(zone);
        request.setSysVersion(sysVersion);
        request.setTotalCount(totalCount);
        return CloudHttpProxy.execute(service().reportMetaDataSysVersion(module, type.getType(), request));
    }

    public CloudBaseResponse<CloudGetMetaDataRspData> getMetaDataList(String module, String zone, String requestSource,
                                                                      CloudDataType type, List<String> recordIds) {
        return CloudHttpProxy.execute(service().getMetaDataList(module, type.getType(), new CloudGetMetaDataRequest(zone, recordIds)));
    }

    public CloudBaseResponse<CloudGetMetaDataRspData> getMetaDataList(String module, CloudDataType type,
                                                                      CloudQueryMetaDataRequest request) {
        return CloudHttpProxy.execute(service().getMetaDataList(module, type.getType(), request));
    }

    /** Cancels the running upload of the key; the stop's reason and code are reported by the caller. */
    public void stopUpload(String key, int reason, int errorCode) {
        Call<?> call = uploads.remove(key);
        if (call != null) {
            call.cancel();
        }
    }

    public void stopDownload(String key, int reason, int errorCode) {
        Call<?> call = downloads.remove(key);
        if (call != null) {
            call.cancel();
        }
    }
}

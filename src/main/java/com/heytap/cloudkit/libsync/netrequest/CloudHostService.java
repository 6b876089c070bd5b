/*
 * Declares the Retrofit HTTP calls for file transfer under /oos/, for metadata record operations
 * under /ods/, and one logout call under /basic/. Each method only builds a retrofit2 Call, and
 * each Call can be run once. No request goes out until the caller executes or enqueues it. In
 * templated methods, @Path substitutes the container and dataType arguments into the path and
 * URL-encodes them. Besides the Retrofit annotations, methods carry libcommon markers for
 * encryption version, retry count and types, random host and IO conversion.
 */
package com.heytap.cloudkit.libsync.netrequest;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudIOConverter;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRandomHost;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRetry;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;
import com.heytap.cloudkit.libsync.io.transfer.download.GetFileInfoRspData;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSliceFileUploadData;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSmallFileUploadData;
import com.heytap.cloudkit.libsync.io.transfer.upload.PrepareUploadRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.PrepareUploadRspData;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CancelSpaceRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudCompleteUploadRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudCompleteUploadRsp;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRspData;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudInitUploadRsp;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSpaceApplyRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaDataRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaDataRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportSysVersionRequest;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Every method returns a Call. Most paths are templated on container and dataType. The
 * exceptions are requestLogout and the three calls that take a full url.
 */
public interface CloudHostService {
    /**
     * Lists its retry types as "2","1", the reverse of the "1","2" order that most other retrying
     * calls here use.
     */
    @CloudNeedEncrypt(version = "v1")
    @CloudRetry(maxRetryCount = 3, retryTypes = {"2", "1"})
    @POST("/oos/{container}/v1/{dataType}/applyPackSpace")
    Call<CloudBaseResponse<CloudSpaceApplyRspData>> applySpace(@Path("container") String container, @Path("dataType") String dataType, @Body CloudApplySpaceRequest cloudApplySpaceRequest);

    /**
     * The only call here that retries on type "2" alone; its response data is typed Object, so no
     * specific bean shape is expected back.
     */
    @CloudNeedEncrypt(version = "v1")
    @CloudRetry(maxRetryCount = 3, retryTypes = {"2"})
    @POST("/oos/{container}/v1/{dataType}/cancelApplySpace")
    Call<CloudBaseResponse<Object>> cancelSpace(@Path("container") String container, @Path("dataType") String dataType, @Body CancelSpaceRequest cancelSpaceRequest);

    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @POST
    Call<CloudBaseResponse<CloudCompleteUploadRsp>> completeLargerUpload(@Url String url, @HeaderMap Map<String, String> headers, @Body CloudCompleteUploadRequest cloudCompleteUploadRequest);

    /**
     * The body is typed Object, so the converter serializes whatever is passed in; the response
     * uses the recovery bean, and the call has no retry marker.
     */
    @CloudNeedEncrypt(version = "v1")
    @POST("/ods/{container}/v1/{dataType}/records/fetch")
    Call<CloudBaseResponse<CloudRecoveryResponseData>> downloadBatchMetaData(@Path("container") String container, @Path("dataType") String dataType, @Body Object body);

    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url, @HeaderMap Map<String, String> headers, @Header("x-kit-process") String process);

    /**
     * The ocloudId is a path segment, so Retrofit encodes it; a GET sends no body, and headers
     * come from the map.
     */
    @CloudRandomHost
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @GET("/oos/{container}/v1/{dataType}/stat/{ocloudId}")
    Call<CloudBaseResponse<GetFileInfoRspData>> getFileInfo(@Path("container") String container, @Path("dataType") String dataType, @Path("ocloudId") String ocloudId, @HeaderMap Map<String, String> headers);

    /**
     * Overloaded with the next method, where the static type of the body picks the endpoint:
     * CloudQueryMetaDataRequest goes to records/query and CloudGetMetaDataRequest to
     * records/lookup. A bare null argument will not compile because it matches both.
     */
    @CloudNeedEncrypt(version = "v1")
    @POST("/ods/{container}/v1/{dataType}/records/query")
    Call<CloudBaseResponse<CloudGetMetaDataRspData>> getMetaDataList(@Path("container") String container, @Path("dataType") String dataType, @Body CloudQueryMetaDataRequest cloudQueryMetaDataRequest);

    @CloudNeedEncrypt(version = "v1")
    @POST("/ods/{container}/v1/{dataType}/records/lookup")
    Call<CloudBaseResponse<CloudGetMetaDataRspData>> getMetaDataList(@Path("container") String container, @Path("dataType") String dataType, @Body CloudGetMetaDataRequest cloudGetMetaDataRequest);

    @CloudIOConverter
    @CloudRandomHost
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @POST("/oos/{container}/v2/{dataType}/initupload")
    Call<CloudBaseResponse<CloudInitUploadRsp>> initLargerUpload(@Path("container") String container, @Path("dataType") String dataType, @HeaderMap Map<String, String> headers);

    @CloudNeedEncrypt(version = "v1")
    @CloudRetry(maxRetryCount = 3, retryTypes = {"2", "1"})
    @POST("/oos/{container}/v1/{dataType}/isFilesInCloud")
    Call<CloudBaseResponse<CloudFileExistRspData>> isFilesInCloud(@Path("container") String container, @Path("dataType") String dataType, @Body CloudFileExistRequest cloudFileExistRequest);

    /**
     * The body is a plain String, so how it is written depends on the converter Retrofit is
     * configured with; this call has no retry marker.
     */
    @CloudNeedEncrypt(version = "v1")
    @POST("/ods/{container}/v1/{dataType}/offline/report")
    Call<CloudBaseResponse<Object>> offlineReport(@Path("container") String container, @Path("dataType") String dataType, @Body String body);

    @CloudNeedEncrypt(version = "v1")
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @POST("/oos/{container}/v1/{dataType}/prepareUpload")
    Call<CloudBaseResponse<PrepareUploadRspData>> prepareUpload(@Path("container") String container, @Path("dataType") String dataType, @Body PrepareUploadRequest prepareUploadRequest);

    @CloudNeedEncrypt(version = "v1")
    @POST("/ods/{container}/v1/{dataType}/records/reportVersion")
    Call<CloudBaseResponse<String>> reportMetaDataSysVersion(@Path("container") String container, @Path("dataType") String dataType, @Body CloudReportSysVersionRequest cloudReportSysVersionRequest);

    /**
     * Takes no arguments and uses a fixed path, so no container or data type appears in the URL.
     */
    @CloudNeedEncrypt(version = "v1")
    @POST("/basic/unicorn/logout/v1/quit")
    Call<CloudBaseResponse<String>> requestLogout();

    /**
     * Sends the CloudBackupRequest defined in the metadata package and returns
     * CloudBackupResponseData, which splits results into successRecords and errorRecords.
     */
    @CloudNeedEncrypt(version = "v1")
    @POST("/ods/{container}/v1/{dataType}/records/operator")
    Call<CloudBaseResponse<CloudBackupResponseData>> uploadBatchMetaData(@Path("container") String container, @Path("dataType") String dataType, @Body CloudBackupRequest cloudBackupRequest);

    /**
     * Retrofit passes a RequestBody parameter to OkHttp unchanged, so the caller sets its content
     * type; the slice goes to the URL the caller gives.
     */
    @CloudIOConverter
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @POST
    Call<CloudBaseResponse<CloudSliceFileUploadData>> uploadSliceFile(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    /**
     * Like uploadSliceFile, it takes a raw RequestBody, but it posts to a templated v2 path with
     * the random-host marker instead of a caller URL.
     */
    @CloudIOConverter
    @CloudRandomHost
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @POST("/oos/{container}/v2/{dataType}/upload")
    Call<CloudBaseResponse<CloudSmallFileUploadData>> uploadSmallFile(@Path("container") String container, @Path("dataType") String dataType, @HeaderMap Map<String, String> headers, @Body RequestBody requestBody);
}

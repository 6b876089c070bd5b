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

import hn.b0_2;
import hn.d0_2;

import java.util.Map;

import xn.b_2;

import zn.a_2;
import zn.f_2;
import zn.j_2;
import zn.o_2;
import zn.s_2;
import zn.t_2;
import zn.w_2;
import zn.y_2;

/**
 * Every method returns a b_2 wrapper. Most paths are templated on container and dataType. The
 * exceptions are requestLogout and the three calls that take a full url.
 */
public interface CloudHostService {
    @CloudNeedEncrypt(version = "v1")
    @CloudRetry(maxRetryCount = 3, retryTypes = {"2", "1"})
    @o_2("/oos/{container}/v1/{dataType}/applyPackSpace")
    b_2<CloudBaseResponse<CloudSpaceApplyRspData>> applySpace(@s_2("container") String container, @s_2("dataType") String dataType, @a_2 CloudApplySpaceRequest cloudApplySpaceRequest);

    /**
     * Unlike applySpace, only retry type "2" is listed here.
     */
    @CloudNeedEncrypt(version = "v1")
    @CloudRetry(maxRetryCount = 3, retryTypes = {"2"})
    @o_2("/oos/{container}/v1/{dataType}/cancelApplySpace")
    b_2<CloudBaseResponse<Object>> cancelSpace(@s_2("container") String container, @s_2("dataType") String dataType, @a_2 CancelSpaceRequest cancelSpaceRequest);

    /**
     * No fixed path here: the target is the url passed in, with caller-supplied headers.
     * downloadFile and uploadSliceFile work the same way.
     */
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @o_2
    b_2<CloudBaseResponse<CloudCompleteUploadRsp>> completeLargerUpload(@y_2 String url, @j_2 Map<String, String> headers, @a_2 CloudCompleteUploadRequest cloudCompleteUploadRequest);

    @CloudNeedEncrypt(version = "v1")
    @o_2("/ods/{container}/v1/{dataType}/records/fetch")
    b_2<CloudBaseResponse<CloudRecoveryResponseData>> downloadBatchMetaData(@s_2("container") String container, @s_2("dataType") String dataType, @a_2 Object body);

    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @f_2
    @w_2
    b_2<d0_2> downloadFile(@y_2 String url, @j_2 Map<String, String> headers, @t_2("x-kit-process") String process);

    /**
     * Sends no body. ocloudId goes into the path.
     */
    @CloudRandomHost
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @f_2("/oos/{container}/v1/{dataType}/stat/{ocloudId}")
    b_2<CloudBaseResponse<GetFileInfoRspData>> getFileInfo(@s_2("container") String container, @s_2("dataType") String dataType, @s_2("ocloudId") String ocloudId, @j_2 Map<String, String> headers);

    /**
     * getMetaDataList is overloaded, and the argument type picks the endpoint.
     * CloudQueryMetaDataRequest goes to records/query and CloudGetMetaDataRequest goes to
     * records/lookup. A bare null argument is ambiguous and will not compile.
     */
    @CloudNeedEncrypt(version = "v1")
    @o_2("/ods/{container}/v1/{dataType}/records/query")
    b_2<CloudBaseResponse<CloudGetMetaDataRspData>> getMetaDataList(@s_2("container") String container, @s_2("dataType") String dataType, @a_2 CloudQueryMetaDataRequest cloudQueryMetaDataRequest);

    @CloudNeedEncrypt(version = "v1")
    @o_2("/ods/{container}/v1/{dataType}/records/lookup")
    b_2<CloudBaseResponse<CloudGetMetaDataRspData>> getMetaDataList(@s_2("container") String container, @s_2("dataType") String dataType, @a_2 CloudGetMetaDataRequest cloudGetMetaDataRequest);

    /**
     * initupload and upload use the v2 path and carry CloudIOConverter rather than
     * CloudNeedEncrypt. The other container calls use v1.
     */
    @CloudIOConverter
    @CloudRandomHost
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @o_2("/oos/{container}/v2/{dataType}/initupload")
    b_2<CloudBaseResponse<CloudInitUploadRsp>> initLargerUpload(@s_2("container") String container, @s_2("dataType") String dataType, @j_2 Map<String, String> headers);

    @CloudNeedEncrypt(version = "v1")
    @CloudRetry(maxRetryCount = 3, retryTypes = {"2", "1"})
    @o_2("/oos/{container}/v1/{dataType}/isFilesInCloud")
    b_2<CloudBaseResponse<CloudFileExistRspData>> isFilesInCloud(@s_2("container") String container, @s_2("dataType") String dataType, @a_2 CloudFileExistRequest cloudFileExistRequest);

    /**
     * The body is a raw String, not a bean.
     */
    @CloudNeedEncrypt(version = "v1")
    @o_2("/ods/{container}/v1/{dataType}/offline/report")
    b_2<CloudBaseResponse<Object>> offlineReport(@s_2("container") String container, @s_2("dataType") String dataType, @a_2 String body);

    @CloudNeedEncrypt(version = "v1")
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @o_2("/oos/{container}/v1/{dataType}/prepareUpload")
    b_2<CloudBaseResponse<PrepareUploadRspData>> prepareUpload(@s_2("container") String container, @s_2("dataType") String dataType, @a_2 PrepareUploadRequest prepareUploadRequest);

    @CloudNeedEncrypt(version = "v1")
    @o_2("/ods/{container}/v1/{dataType}/records/reportVersion")
    b_2<CloudBaseResponse<String>> reportMetaDataSysVersion(@s_2("container") String container, @s_2("dataType") String dataType, @a_2 CloudReportSysVersionRequest cloudReportSysVersionRequest);

    @CloudNeedEncrypt(version = "v1")
    @o_2("/basic/unicorn/logout/v1/quit")
    b_2<CloudBaseResponse<String>> requestLogout();

    @CloudNeedEncrypt(version = "v1")
    @o_2("/ods/{container}/v1/{dataType}/records/operator")
    b_2<CloudBaseResponse<CloudBackupResponseData>> uploadBatchMetaData(@s_2("container") String container, @s_2("dataType") String dataType, @a_2 CloudBackupRequest cloudBackupRequest);

    @CloudIOConverter
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @o_2
    b_2<CloudBaseResponse<CloudSliceFileUploadData>> uploadSliceFile(@y_2 String url, @j_2 Map<String, String> headers, @a_2 b0_2 requestBody);

    @CloudIOConverter
    @CloudRandomHost
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @o_2("/oos/{container}/v2/{dataType}/upload")
    b_2<CloudBaseResponse<CloudSmallFileUploadData>> uploadSmallFile(@s_2("container") String container, @s_2("dataType") String dataType, @j_2 Map<String, String> headers, @a_2 b0_2 requestBody);
}

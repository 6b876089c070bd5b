package com.heytap.cloudkit.libcommon.netrequest;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudCheckToken;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNotInit;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRetry;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudIORouteData;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudInitRequest;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.cloudkit.libcommon.netrequest.bean.GetRouteAndSliceRuleRequest;
import com.heytap.cloudkit.libsync.service.CloudSpaceInfo;

import netcall.ApiCall;

import netapi.BodyArg;
import netapi.EncryptedJsonBody;
import netapi.PathArg;

@Keep
public interface CloudCommonService {

    @CloudNeedEncrypt(version = "v1")
    @CloudNotInit
    @EncryptedJsonBody("/basic/unicorn/sdk/v1/config")
    @CloudRetry(retryTypes = "1", maxRetryCount = 3)
    ApiCall<CloudBaseResponse<CloudServerConfig>> requestConfig();

    @CloudNeedEncrypt(version = "v1")
    @EncryptedJsonBody("/basic/unicorn/sdk/v1/init")
    @CloudRetry(retryTypes = "1", maxRetryCount = 3)
    ApiCall<CloudBaseResponse<String>> requestInit(@BodyArg CloudInitRequest request);

    @CloudNeedEncrypt(version = "v1")
    @EncryptedJsonBody("/oos/{container}/v1/{dataType}/getRouteAndRenewal")
    ApiCall<CloudBaseResponse<CloudIORouteData>> getRouteAndSliceRule(@PathArg("container") String container,
                                                              @PathArg("dataType") String dataType,
                                                              @BodyArg GetRouteAndSliceRuleRequest routeRequest);

    @CloudCheckToken(true)
    @CloudNeedEncrypt(version = "v1")
    @EncryptedJsonBody("/quota/space/v1/getSpaceInfo")
    ApiCall<CloudBaseResponse<CloudSpaceInfo>> getCloudSpaceInfo();

}

/*
 * Declares the Retrofit endpoints for fetching SDK config, initializing, getting the IO route and
 * slice rule for a container and data type, and reading cloud space info. Each returns a Call of
 * CloudBaseResponse, the shape that CloudHttpProxy.execute runs and unwraps. The custom
 * annotations mark per-call needs such as v1 encryption, retries, token checks and running before
 * init.
 */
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

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

@Keep
public interface CloudCommonService {

    /**
     * This is the only endpoint marked CloudNotInit, and it sends no body; it shares with init a
     * retry setting of type "1" with at most 3 retries.
     */
    @CloudNeedEncrypt(version = "v1")
    @CloudNotInit
    @POST("/basic/unicorn/sdk/v1/config")
    @CloudRetry(retryTypes = "1", maxRetryCount = 3)
    Call<CloudBaseResponse<CloudServerConfig>> requestConfig();

    @CloudNeedEncrypt(version = "v1")
    @POST("/basic/unicorn/sdk/v1/init")
    @CloudRetry(retryTypes = "1", maxRetryCount = 3)
    Call<CloudBaseResponse<String>> requestInit(@Body CloudInitRequest request);

    /**
     * Both path segments come from the arguments, so container "x" and dataType "y" post to
     * /oos/x/v1/y/getRouteAndRenewal.
     */
    @CloudNeedEncrypt(version = "v1")
    @POST("/oos/{container}/v1/{dataType}/getRouteAndRenewal")
    Call<CloudBaseResponse<CloudIORouteData>> getRouteAndSliceRule(@Path("container") String container,
                                                              @Path("dataType") String dataType,
                                                              @Body GetRouteAndSliceRuleRequest routeRequest);

    /**
     * This is the only endpoint here marked CloudCheckToken(true).
     */
    @CloudCheckToken(true)
    @CloudNeedEncrypt(version = "v1")
    @POST("/quota/space/v1/getSpaceInfo")
    Call<CloudBaseResponse<CloudSpaceInfo>> getCloudSpaceInfo();

}

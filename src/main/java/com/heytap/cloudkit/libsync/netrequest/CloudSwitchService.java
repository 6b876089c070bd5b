/*
 * Declares one Retrofit POST that sends a switch-state request bean to a fixed path and returns
 * the response data wrapped in CloudBaseResponse.
 */
package com.heytap.cloudkit.libsync.netrequest;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudForceAllow;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.http.CloudHttpSwitchRequest;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.http.CloudHttpSwitchResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CloudSwitchService {
    /**
     * Carries CloudForceAllow(true) and, unlike the host service calls, no encryption or retry
     * marker.
     */
    @CloudForceAllow(true)
    @POST("/switch/ocloud_switch/v1/private/set")
    Call<CloudBaseResponse<CloudHttpSwitchResponse>> uploadSwitchState(@Body CloudHttpSwitchRequest cloudHttpSwitchRequest);
}

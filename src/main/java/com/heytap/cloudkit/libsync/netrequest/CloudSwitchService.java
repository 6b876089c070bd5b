package com.heytap.cloudkit.libsync.netrequest;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudForceAllow;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.http.CloudHttpSwitchRequest;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.http.CloudHttpSwitchResponse;

import xn.b_2;

import zn.a_2;
import zn.o_2;

/**
 * This is the only call carrying CloudForceAllow(true). Its path takes no container or dataType.
 */
public interface CloudSwitchService {
    @CloudForceAllow(true)
    @o_2("/switch/ocloud_switch/v1/private/set")
    b_2<CloudBaseResponse<CloudHttpSwitchResponse>> uploadSwitchState(@a_2 CloudHttpSwitchRequest cloudHttpSwitchRequest);
}

/*
 * Runs an upload or download call through the shared HTTP proxy and, on the way back, applies any
 * server speed limit that the response carries.
 */
package com.heytap.cloudkit.libsync.io.net;

import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libsync.io.limit.CloudSpeedLimitController;

import retrofit2.Call;

/**
 * Description : CloudSync 上传下载请求的代理
 */

public class CloudIOHttpProxy {

    public static <T> CloudBaseResponse<T> execute(Call<CloudBaseResponse<T>> call) {
        CloudBaseResponse<T> response = CloudHttpProxy.execute(call);
        // Only a 200 code with a limit-response body updates the controller; the response is
        // returned unchanged either way.
        if (response.code == 200 && response.data instanceof CloudIOLimitRsp){
            // 设置服务端限速
            CloudSpeedLimitController.getInstance().setServerLimitConfig(((CloudIOLimitRsp) response.data).getLimitSpeedMin());
        }
        return response;
    }

    private CloudIOHttpProxy() { }
}

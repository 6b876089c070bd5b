/*
 * Uploads switch states to the server: the states are copied into a CloudHttpSwitchRequest, sent
 * through the CloudSwitchService obtained from CloudHelper and executed by CloudHttpProxy. The
 * response code is then turned into a SetSwitchStateResult. Both upload methods return only after
 * execute hands back a response, and the single-state overload goes through the list version.
 */
package com.heytap.cloudkit.libsync.cloudswitch.datasource.http;

import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudKitSwitch;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SetSwitchStateResult;
import com.heytap.cloudkit.libsync.cloudswitch.log.CloudSwitchLogger;
import com.heytap.cloudkit.libsync.netrequest.CloudSwitchService;

import java.util.ArrayList;
import java.util.List;

import app.compat.CloudHelper;

import app.interceptor.BrowseReceiver;

public class CloudHttpSwitchRepository {

    private static final String TAG = "CloudHttpSwitchRepository";

    private CloudHttpSwitchRepository() {
    }

    /**
     * Copies only name and state from each entry; every entry gets the same timestamp, read once,
     * as its update time, and that timestamp is also the request's post time.
     */
    private static CloudHttpSwitchRequest getSwitchRequest(List<CloudSwitchState> sourceList) {
        CloudHttpSwitchRequest cloudSwitchRequest = new CloudHttpSwitchRequest();
        List<CloudHttpSwitchState> dest = new ArrayList<>();
        long postTime = BrowseReceiver.getCurrentTime();
        for (CloudKitSwitch kitSwitch : sourceList) {
            CloudHttpSwitchState cloudSwitchState = new CloudHttpSwitchState();
            cloudSwitchState.setSwitchState(kitSwitch.getSwitchState());
            cloudSwitchState.setSwitchName(kitSwitch.getSwitchName());
            // Using one shared postTime keeps every switch update time equal to the request's post
            // time.
            cloudSwitchState.setSwitchUpdateTime(postTime);
            dest.add(cloudSwitchState);
        }
        cloudSwitchRequest.setPostTime(postTime);
        cloudSwitchRequest.setSwitchList(dest);
        CloudSwitchLogger.d(TAG,
            "uploadSwitchState request = " + CloudHelper.toJsonString(cloudSwitchRequest));
        return cloudSwitchRequest;
    }

    /**
     * Code 200 is success; any other code, for example 500, becomes a SWITCH_RESPONSE_FAIL error
     * formatted with "500" and the server's errmsg.
     */
    private static SetSwitchStateResult getSwitchStateResult(CloudBaseResponse<CloudHttpSwitchResponse> rsp) {
        CloudSwitchLogger.d(TAG,
            "uploadSwitchState result = " + CloudHelper.toJsonString(rsp));
        int code = rsp.code;
        SetSwitchStateResult result;
        if (code == 200) {
            result = new SetSwitchStateResult(CloudKitError.createSuccess());
        } else {
            result = new SetSwitchStateResult(
                CloudKitError.createByFormat(CloudKitError.SWITCH_RESPONSE_FAIL, String.valueOf(code), rsp.errmsg));
        }
        return result;
    }

    /**
     * Builds the request, obtains the service, runs the call through CloudHttpProxy.execute and
     * maps the response code to a result.
     */
    public static SetSwitchStateResult uploadSwitchState(List<CloudSwitchState> switchState) {
        CloudBaseResponse<CloudHttpSwitchResponse> rsp = CloudHttpProxy.execute(
            ((CloudSwitchService) CloudHelper.getService(CloudSwitchService.class)).uploadSwitchState(getSwitchRequest(switchState))
        );
        return getSwitchStateResult(rsp);
    }

    /**
     * Wraps one state in a single-element list so both overloads share one request format.
     */
    public static SetSwitchStateResult uploadSwitchState(CloudSwitchState switchState) {
        List<CloudSwitchState> list = new ArrayList<>();
        list.add(switchState);
        return uploadSwitchState(list);
    }
}

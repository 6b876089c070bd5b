/*
 * Handles push data messages through CompatibleDataMessageCallbackService, acting only on cloud
 * pushes of type SYNC. For those it stops the sync with error code 0 and restarts it with argument
 * 2, the same steps as CloudPushService's SYNC path but without the cloud-switch check, log-upload
 * handling, FULL_SYNC or statistics logging.
 */
package com.milelia.cloudkit.push;

import android.content.Context;

import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.heytap.cloudkit.libsync.push.CloudPushMessage;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;
import com.milelia.cloudkit.SyncTriggerManager;
import com.renlano.base.utils.DebugUtil;

/**
 * PUSH服务
 */
public class CloudPushServiceBelowQ extends CompatibleDataMessageCallbackService {

    private static final String TAG = "CloudPushServiceBelowQ";

    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context, message);
        DebugUtil.e(TAG, "processMessage " + message.toString());
        String content = message.getContent();
        if (CloudSyncManager.isCloudPushMessage(content)) {
            CloudPushMessage pushMessage = CloudSyncManager.parsePushMessage(content);
            // Content that cannot be parsed is dropped.
            if (null == pushMessage) return;
            // Every handle type except SYNC, FULL_SYNC included, is ignored without a log line.
            if (CloudPushMessage.HandleType.SYNC == pushMessage.getHandleType()) {
                DebugUtil.e(TAG, "message type == " + CloudPushMessage.HandleType.SYNC);
                //暂停同步,立即开始同步
                SyncTriggerManager.getInstance(context).trigStopSyncForErrorCode(0);
                SyncTriggerManager.getInstance(context).trigRecoveryNow(2);
            }
        }
    }

}

/*
 * Receives push data messages and routes them by content. A message whose raw text holds the
 * enable_log_upload action is parsed with Gson into a log config, which is scheduled for either
 * the cloud SDK package or this app's package depending on its trace package. Any other message
 * that CloudSyncManager recognizes as a cloud push is parsed, and only while the cloud switch is
 * on, SYNC and FULL_SYNC stop the running sync and restart it through SyncTriggerManager. Other
 * handle types are logged and dropped.
 */
package com.milelia.cloudkit.push;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.LogActionTask;

import app.util.ThreadPoolUtil;

import com.google.gson.Gson;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.heytap.cloudkit.libsync.push.CloudPushMessage;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.milelia.cloudkit.SyncTriggerManager;
import com.milelia.cloudkit.tipstatus.TipStatusManager;
import com.renlano.base.BaseApplication;
import com.renlano.base.utils.DebugUtil;
import com.renlano.common.buryingpoint.CloudStaticsUtil;

import util.LogUtil;

import logging.AppLog;

import recordlog.RecordLogConfig;

import logreport.ReportLogger;

import app.cloud.CloudKitLog;
import app.cloud.LogCallback;

public class CloudPushService extends DataMessageCallbackService {
    private static final String TAG = "CloudPushService";

    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context, message);
        DebugUtil.e(TAG, "processMessage " + message.toString()
                + ", cloudSwitch: " + TipStatusManager.getSyncSwitch());
        String content = message.getContent();
        // A substring check on the raw JSON; it runs before the cloud-push check, so log-upload
        // messages are handled even when the cloud switch is off.
        if (content.contains("\"action\":\"" + "enable_log_upload")) {
            LogUtil.logWithValue("processPushMessage content：", content, TAG);
            handleUploadCloudKitLogMessage(context, content);
            return;
        }
        if (CloudSyncManager.isCloudPushMessage(content)) {
            CloudPushMessage pushMessage = CloudSyncManager.parsePushMessage(content);
            // Content that cannot be parsed is dropped.
            if (null == pushMessage) return;
            // Parsed messages are dropped, not queued, while the cloud switch is off.
            if (!TipStatusManager.isCloudOn()) {
                DebugUtil.i(TAG, "cloudSwitch state close, no process cloud push msg");
                return;
            }
            DebugUtil.i(TAG, "message type == " + pushMessage.getHandleType(), true);
            switch (pushMessage.getHandleType()) {
                case SYNC:
                    handleSyncMessage(context);
                    break;
                case FULL_SYNC:
                    handleFullSyncMessage(context);
                    break;
                default:
                    DebugUtil.e(TAG, "un handle message type " + pushMessage.getHandleType());
            }
        }
    }

    private void handleFullSyncMessage(Context context) {
        // Stops the sync through the clear-anchor path and restarts it with argument 4, whereas a
        // plain SYNC message uses error code 0 and argument 2.
        SyncTriggerManager.getInstance(context).trigStopSyncForClearAnchor();
        SyncTriggerManager.getInstance(context).trigRecoveryNow(4);
        CloudStaticsUtil.addCloudLog(TAG, "receivePushMessage,handleFullSyncMessage");
    }

    /**
     * 暂停同步,立即开始同步
     */
    private void handleSyncMessage(Context context) {
        SyncTriggerManager.getInstance(context).trigStopSyncForErrorCode(0);
        SyncTriggerManager.getInstance(context).trigRecoveryNow(2);
        CloudStaticsUtil.addCloudLog(TAG, "receivePushMessage,handleSyncMessage");
    }

    private void handleUploadCloudKitLogMessage(final Context context, String content) {
        CloudPushLogMsg pushLogMsg = null;
        try {
            // A parse failure leaves pushLogMsg null, which the branch below only logs.
            pushLogMsg = new Gson().fromJson(content, CloudPushLogMsg.class);
        } catch (Exception e) {
            DebugUtil.e(TAG, "handleUploadCloudKitLogMessage gson parce exception", e);
        }
        String packageName = context.getPackageName();
        if (pushLogMsg != null) {
            RecordLogConfig recordLogXConfig = pushLogMsg.getContent();
            if (recordLogXConfig != null) {
                String matchPkg = recordLogXConfig.getTracePkg();
                LogCallback cloudKitLogX = CloudKitLog.logger;
                // For example, a trace package equal to the SDK package schedules
                // runDeferredLogInit with no delay; one equal to this app's package, ignoring
                // case, schedules processLogConfig through the WithoutCheckCloud variant; any
                // other package is ignored without a log line.
                if ("com.heytap.cloudkit.sdk".equals(matchPkg)) {
                    SyncTriggerManager.getInstance(context.getApplicationContext())
                            .scheduleWorkerJob(CloudPushService::runDeferredLogInit, 0L);
                } else if (packageName.equalsIgnoreCase(matchPkg)) {
                    SyncTriggerManager.getInstance(context.getApplicationContext())
                            .scheduleWorkerJobWithoutCheckCloud(() -> processLogConfig(recordLogXConfig), 0L);
                }
            } else {
                DebugUtil.w(TAG, "handleUploadCloudKitLogMessage recordLogXConfig is null");
            }
        } else {
            DebugUtil.w(TAG, "handleUploadCloudKitLogMessage content is null");
        }
    }

    /**
     * 在日志线程池中执行任务
     */
    public static void runDeferredLogInit() {
        Context context = BaseApplication.getAppContext();
        LogCallback cloudKitLogX = CloudKitLog.logger;
        // Submits a LogActionTask with argument 3 to the log thread pool.
        ThreadPoolUtil.executeLog(new LogActionTask(context, 3));
    }

    /**
     * 将推送的日志配置交给日志处理器
     */
    private static void processLogConfig(RecordLogConfig recordLogXConfig) {
        AppLog appLog = AppLog.INSTANCE;
        Context context = BaseApplication.getAppContext();
        // A non-null local config only produces a log line; the pushed config goes to the remote
        // logger alone, and only if one is set.
        if (AppLog.config != null) {
            Log.i("LocalLog", "LocalLog donothing when processPushLog");
        }
        ReportLogger remoteLogHandler = AppLog.remoteLogger;
        if (remoteLogHandler != null) {
            remoteLogHandler.onPushConfig(context, recordLogXConfig);
        }
    }

}

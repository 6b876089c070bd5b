/*
 * Runs startup network work: a one-time check-upload step, the init request that fetches the
 * header token, and a logout request. asyncInitCheckUpload makes sure the shared default executor
 * exists and then submits the INIT_CHECK_UPLOAD task to it. initCheckUpload is guarded so that it
 * succeeds only once, and it starts the log upload task and the switch resend of
 * CloudSwitchReportManager. requestInit and requestLogoutImpl make blocking Retrofit calls and
 * swallow every exception. requestInitOnPush and requestLogout run them on the network pool.
 */
package com.heytap.cloudkit.libsync.init;

import android.text.TextUtils;

import config.CloudSdkSettings;

import app.cloud.CloudKitLog;
import app.cloud.LogLifecycle;
import app.cloud.StartupTask;

import app.util.ThreadPoolUtil;

import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudInitRequest;
import com.heytap.cloudkit.libsync.cloudswitch.report.CloudSwitchReportManager;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;

import app.interceptor.CloudHeaderInterceptor;
import app.interceptor.CtaInterceptor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import app.compat.CloudHelper;

public class CloudInitManager {
    private static final String TAG = "CloudInitManager";
    /**
     * Volatile so the check outside the lock in initCheckUpload sees a true written by another
     * thread. It is set only while enableCtaRequest is on.
     */
    private static volatile boolean isCheckUpload = false;

    public static void asyncInitCheckUpload() {
        StartupTask task = StartupTask.INIT_CHECK_UPLOAD;
        // lazily create the shared default executor
        if (ThreadPoolUtil.defaultExecutor == null) {
            // The second null check under the lock stops two racing callers from each creating an
            // executor.
            synchronized (ThreadPoolUtil.class) {
                if (ThreadPoolUtil.defaultExecutor == null) {
                    // The work queue holds at most 99 waiting tasks.
                    ThreadPoolUtil.defaultExecutor = new ThreadPoolUtil.CloudThreadPoolExecutor(5, 100, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<>(99), new ThreadPoolUtil.NamedThreadFactory("Default"),
                            new ThreadPoolUtil.LoggingRejectionHandler());
                }
            }
        }
        ThreadPoolUtil.TrackedRunnable taskRunnable = new ThreadPoolUtil.TrackedRunnable(task);
        ThreadPoolUtil.defaultExecutor.execute(taskRunnable);
    }

    public static void initCheckUpload() {
        // Fast path without the lock. The check is repeated inside the lock because another thread
        // may have finished between the two checks.
        if (isCheckUpload) {
            return;
        }
        synchronized (CloudInitManager.class) {
            if (isCheckUpload) {
                return;
            }
            // While enableCtaRequest is false, nothing runs and the flag stays false, so a later
            // call tries again.
            if (CtaInterceptor.enableCtaRequest) {
                LogLifecycle lifecycle = CloudKitLog.lifecycle;
                ThreadPoolUtil.executeLog(StartupTask.LOG_CHECK_UPLOAD);
                CloudSwitchReportManager.getInstance().reportUnSyncSwitch();
                // Set last, after both tasks are handed off, so the once-only guard covers both of
                // them.
                isCheckUpload = true;
            }
        }
    }

    /**
     * Blocking: Retrofit's execute runs the request on the current thread. requestInitOnPush wraps
     * this method for the network pool.
     */
    public static void requestInit() {
        CloudCommonService cloudCommonService = (CloudCommonService) CloudHelper.getService(CloudCommonService.class);
        CloudKitLog.info(TAG, "requestInitOnPush");
        CloudKitLog.info("CloudInitUtil", "requestInit----");
        try {
            CloudInitRequest request = new CloudInitRequest();
            String pushRegId = CloudSdkSettings.pushRegId;
            // A null or empty push id is sent as the empty string.
            request.pushRegId = TextUtils.isEmpty(pushRegId) ? "" : pushRegId;
            Response<?> response = cloudCommonService.requestInit(request).execute();
            if (response != null && 200 == response.code()) {
                CloudBaseResponse bodyData = (CloudBaseResponse) response.body();
                // The token is replaced only when the HTTP status and the body code are both 200
                // and data is non-empty; otherwise the previous token stays. A null body throws
                // here and ends in the catch below.
                if (200 == bodyData.code && !TextUtils.isEmpty((CharSequence) bodyData.data)) {
                    CloudHeaderInterceptor.schrToken = (String) bodyData.data;
                } else {
                    CloudKitLog.info("CloudInitUtil", "requestInit body error: " + response.body());
                }
            } else {
                CloudKitLog.info("CloudInitUtil", "requestInit status error: " + (response == null ? "null" : "" + response.code()));
            }
        } catch (Exception e) {
            CloudKitLog.info("CloudInitUtil", "requestInit error is: " + e.getMessage());
        }
    }

    public static void requestInitOnPush() {
        ThreadPoolUtil.executeNet(CloudInitManager::requestInit);
    }

    /**
     * Same blocking pattern as requestInit: only the outcome is logged, every exception is
     * swallowed, and no local state changes.
     */
    public static void requestLogoutImpl() {
        try {
            Response<?> response = ((CloudHostService) CloudHelper.getService(CloudHostService.class)).requestLogout().execute();
            if (response != null && 200 == response.code()) {
                CloudKitLog.info(TAG, "get requestLogout is:" + (CloudBaseResponse) response.body());
            } else {
                CloudKitLog.info(TAG, "get requestLogout response null :" + response);
            }
        } catch (Exception e) {
            CloudKitLog.info(TAG, "requestLogout catch error is:" + e.getMessage());
        }
    }

    public static void requestLogout() {
        ThreadPoolUtil.executeNet(CloudInitManager::requestLogoutImpl);
    }
}

/*
 * Wraps HeytapPushManager in static methods that share process-wide volatile flags. init must run
 * before checkPushRegister or unregister, which otherwise only log and return. checkPushRegister
 * registers at most once while the flag is set and only on devices that support push. A successful
 * registration callback stores the returned id and passes it to CloudSyncManager.registerPush on a
 * background thread. Unregistering, or a push error, clears the flag so that the next check
 * registers again.
 */
package com.milelia.cloudkit.push;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudPushAgent {
    private static final String TAG = "CloudPushAgent";
    /**
     * Set as soon as register is called, not when it succeeds; cleared by unregister, a successful
     * onUnRegister, or onError.
     */
    private static volatile boolean sPushRegister = false;
    private static volatile boolean sPushInit = false;
    /**
     * Registration id from the last successful onRegister; null until one arrives.
     */
    private static volatile String sPushRegisId = null;

    public static synchronized void checkPushRegister(Context context) {
        if (!sPushInit) {
            DebugUtil.i(TAG, "register failure for push not init ", true);
            return;
        }
        // After the first attempt later calls do nothing; if push is unsupported the flag stays
        // false, so a later call checks support again.
        if (!sPushRegister) {
            if (HeytapPushManager.isSupportPush(context)) {
                register(context);
                // Set before the asynchronous callback reports back, so repeated calls in the
                // meantime do not register twice.
                sPushRegister = true;
            }
        }
    }

    public static synchronized void init(Context context) {
        HeytapPushManager.init(context, false);
        DebugUtil.e(TAG, "CloudPushAgent init", true);
        // Set only after the SDK init call so the other entry points proceed only after it.
        sPushInit = true;
    }

    private static void register(Context context) {
        DebugUtil.e(TAG, "register");
        boolean isOnePlusExp = BaseUtil.isOnePlusExp();
        // Which key and secret pair is used depends only on BaseUtil.isOnePlusExp().
        String pushId = isOnePlusExp ? "YOUR_EXP_PUSH_APP_KEY" : "YOUR_PUSH_APP_KEY";
        String appSecret = isOnePlusExp ? "YOUR_EXP_PUSH_APP_SECRET" : "YOUR_PUSH_APP_SECRET";
        HeytapPushManager.register(context, pushId, appSecret, new ICallBackResultService() {
            @Override
            public void onRegister(int responseCode, final String message) {
                // Code 0 means success; the message then carries the registration id, and an empty
                // message is ignored.
                if (responseCode == 0) {
                    if (!TextUtils.isEmpty(message)) {
                        DebugUtil.e(TAG, "push register success " + message);
                        sPushRegisId = message;
                        // A fresh single-thread executor runs registerPush off the callback
                        // thread; shutdown still lets the queued task finish.
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                CloudSyncManager.getInstance().registerPush(message);
                                DebugUtil.e(TAG, "push register CloudSyncManager " + message);
                            }
                        });
                        executor.shutdown();
                    }
                } else {
                    // sPushRegister stays true here, so checkPushRegister will not retry after a
                    // failed response code.
                    HeytapPushManager.getRegister();
                    DebugUtil.e(TAG, "push register fail " + responseCode + "  message" + message);
                }
            }

            @Override
            public void onUnRegister(int responseCode) {
                if (responseCode == 0) {
                    sPushRegister = false;
                    DebugUtil.e(TAG, "push unregister cancel success");
                } else {
                    DebugUtil.e(TAG, "push unregister cancel fail");
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Cleared so the next checkPushRegister tries to register again.
                sPushRegister = false;
                DebugUtil.e(TAG, "onError" + " i " + errorCode + " s " + message);
            }

            @Override
            public void onGetPushStatus(int responseCode, int status) {

            }

            @Override
            public void onSetPushTime(int responseCode, String message) {

            }

            @Override
            public void onGetNotificationStatus(int responseCode, int status) {

            }
        });
    }

    public static synchronized void unregister() {
        if (!sPushInit) {
            DebugUtil.i(TAG, "unregister failure for push not init", true);
            return;
        }
        DebugUtil.i(TAG, "unregister ", true);
        HeytapPushManager.unRegister();
        // Cleared right away, without waiting for onUnRegister.
        sPushRegister = false;
    }

    public static String getPushRegisId() {
        return sPushRegisId;
    }

}

/*
 * Receives sync payloads as queued background work and turns each one into a SyncBean for a
 * processor. Callers go through enqueueWork. The framework later calls onHandleWork on a worker
 * thread, which filters on the action and passes the intent to processEncyptBoxChanged. That
 * method reads a JSON string extra, parses it and hands the result to the processor created in
 * onCreate. The other lifecycle overrides only log and delegate.
 */
package com.renlano.common.sync;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.renlano.base.utils.DebugUtil;
import com.renlano.common.sync.encryptbox.SyncBean;
import com.renlano.common.sync.encryptbox.SyncBeanProcessor;

import storage.GsonUtil;

public class CommonIntentService extends JobIntentService {

    /**
     * JobIntentService requires the same job id for every enqueue of one service class, so it is
     * kept constant.
     */
    private static final int JOB_ID = 10111;

    /**
     * Local intent action sent when encryption box sync data changes.
     */
    public static final String LOCAL_ENCRYPTBOX_ACTION = "com.oplus.soundrecorder.ENCYPTBOX_DATACHANGE";

    private static final String TAG = "CommonIntentService";

    private SyncBeanProcessor mSyncBeanProcessor = null;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        DebugUtil.i(TAG, "enqueueWork");
        JobIntentService.enqueueWork(context, CommonIntentService.class,
                JOB_ID, work);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        DebugUtil.i(TAG, "CommonIntentService onBind");
        return super.onBind(arg0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One processor lives for the service instance and exists before any onHandleWork call
        // arrives.
        mSyncBeanProcessor = new SyncBeanProcessor();
        DebugUtil.i(TAG, "CommonIntentService onCreate");
    }

    @Override
    public void onDestroy() {
        DebugUtil.i(TAG, "CommonIntentService onDestroy");
        super.onDestroy();
    }

    @Override
    public void onHandleWork(Intent intent) {
        String action = intent.getAction();
        DebugUtil.i(TAG, "onHandleWork: intent: " + intent + ", action: " + action);
        // The action match ignores case, and an intent with no action or a different one is
        // dropped without work.
        if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase(LOCAL_ENCRYPTBOX_ACTION)) {
            processEncyptBoxChanged(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugUtil.i(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Failures never reach the framework: a bad extra, malformed JSON or an error inside the
     * processor is logged, and the work item ends normally.
     */
    private void processEncyptBoxChanged(Intent intent) {try {
            String info = "";
            try {
                info = intent.getStringExtra("ENCRYPTION_SYNC_DATA");
            } catch (Exception e) {
                DebugUtil.e(TAG,"intent cannot get EncryptBoxConstant.ENCRYPTBOX_ACTION_INTENT_EXTRA_KEY");
            }
            // A missing or empty extra leaves info empty, so nothing is parsed.
            if (!TextUtils.isEmpty(info)) {

                SyncBean bean = GsonUtil.fromJson(info,SyncBean.class);
                if(bean != null) {
                    mSyncBeanProcessor.processIncomingSyncBean(bean);
                }
            }
        } catch (Exception exception) {
            DebugUtil.e(TAG,"processEncyptBoxChanged", exception);
        }
    }
}

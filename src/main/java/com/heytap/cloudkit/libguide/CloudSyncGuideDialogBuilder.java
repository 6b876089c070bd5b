/*
 * Shows a sync guide dialog on a FragmentActivity and relays its outcome, routing the work through
 * a main-looper Handler keyed by message codes. Code 17 replaces any showing dialog with a new
 * GuideDialog and reports a view event. Code 34 hands a CloudKitError to the settings fragment
 * held in syncFragmentHost, and code 51 turns on debug mode and registers this object as a
 * lifecycle observer. Button clicks report a click event and either start a CloudSyncRunnable on
 * the network pool or post code 34. On ON_DESTROY the context, host and dialog are dropped, so
 * later messages do nothing.
 */
package com.heytap.cloudkit.libguide;

import util.StringBuilders;
import util.LogUtil;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.cloud.CloudKitLog;
import app.compat.CloudHelper;
import android.content.DialogInterface;

import app.dialog.CloudSyncRunnable;
import app.util.ThreadPoolUtil;
import stat.StatEvent;
import stat.StatReporter;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.milelia.cloudkit.sync.ui.SettingRecordSyncFragment;
import com.milelia.cloudkit.sync.ui.SyncSettingSpanClickListener;

import app.guide.GuideDialog;
import guide.GuideStatistics;

public class CloudSyncGuideDialogBuilder implements LifecycleEventObserver {
    public GuideDialog guideDialog;
    /**
     * Callers must set sourceId before code 17 or a button click arrives, because both read its
     * value without a null check.
     */
    public GuideStatistics.EventSource sourceId;
    public SwitchState switchState;
    public Context context;
    public SyncSettingSpanClickListener syncFragmentHost;
    public int dialogStyle;
    /**
     * Because the handler is bound to the main looper, sendGuideMessage can be called from a pool
     * thread while dialog and fragment work still runs on the UI thread.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 17) {
                // 显示同步引导弹窗
                if (context != null) {
                    Dialog dialog = guideDialog;
                    // Dismissing the old dialog first keeps at most one guide dialog showing when
                    // code 17 arrives twice.
                    if (dialog != null && dialog.isShowing()) {
                        guideDialog.dismiss();
                    }
                    guideDialog = new GuideDialog(context, dialogStyle, CloudSyncGuideDialogBuilder.this::onGuideButtonClick);
                    GuideStatistics.EventSource sourceId = CloudSyncGuideDialogBuilder.this.sourceId;
                    StatEvent.StatEventBuilder statBuilder = new StatEvent.StatEventBuilder("sdk_cloudkit", "start_dialog_page");
                    Integer integer = sourceId.getValue();
                    statBuilder.params.put("source_id", integer);
                    statBuilder.params.put("type", "view");
                    StatEvent event = LogUtil.putAndBuild(statBuilder.params, "event_result", "empty", statBuilder);
                    StatReporter.Holder.INSTANCE.report(event);
                    guideDialog.show();
                    CloudKitLog.info("CloudSyncGuideDialog", "showSyncGuideDialog");
                }
            } else if (msg.what == 34) {
                // 同步出错，交给设置页处理
                CloudKitError obj = (CloudKitError) msg.obj;
                CloudKitLog.debug("CloudSyncGuideDialog", StringBuilders.of("handleMessage error ").append(obj.toString()).toString());
                SyncSettingSpanClickListener host = syncFragmentHost;
                // The host is cleared on ON_DESTROY, so errors that arrive after destruction are
                // dropped.
                if (host == null) {
                    return;
                }
                SettingRecordSyncFragment.onOpenSyncResult(host.fragment, obj);
            } else if (msg.what == 51) {
                CloudHelper.setDebugMode(true);
                ((LifecycleOwner) CloudSyncGuideDialogBuilder.this.context).getLifecycle().addObserver(CloudSyncGuideDialogBuilder.this);
            } else {
                CloudKitLog.debug("CloudSyncGuideDialog", StringBuilders.of("handleMessage what ").append(msg.what).toString());
            }
        }
    };

    public CloudSyncGuideDialogBuilder(Context context) {
        // Any other Context is rejected with IllegalArgumentException, because the lifecycle
        // registration for code 51 casts context to LifecycleOwner.
        if (!(context instanceof FragmentActivity)) {
            throw new IllegalArgumentException("context must be FragmentActivity!!!");
        }
        this.context = context;
    }

    /**
     * The guide's buttons: the click is reported, and only the positive button (-1) sets the sync
     * switch, on the thread pool; any other button reports code 34 with SET_SWITCH_FAIL.
     */
    public final void onGuideButtonClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which is -1 for DialogInterface.BUTTON_POSITIVE; any other value counts as cancelled.
        boolean cancelled = which != -1;
        StatEvent.StatEventBuilder eventBuilder = new StatEvent.StatEventBuilder("sdk_cloudkit", "start_dialog_btn");
        eventBuilder.params.put("source_id", sourceId.getValue());
        eventBuilder.params.put("type", "click");
        eventBuilder.params.put("event_result", "page");
        // Any button other than the positive one is logged as 1; the positive button as 2.
        eventBuilder.params.put("btn_info", cancelled ? 1 : 2);
        StatReporter.Holder.INSTANCE.report(new StatEvent(eventBuilder));
        if (which == -1) {
            ThreadPoolUtil.executeNet(new CloudSyncRunnable(this, 1));
        } else {
            sendGuideMessage(34, CloudKitError.SET_SWITCH_FAIL);
        }
    }

    public final void sendGuideMessage(int what, Object obj) {
        // Message.obtain reuses a pooled message instead of allocating a new one each time.
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        this.messageHandler.sendMessage(message);
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only ON_DESTROY is acted on; every other lifecycle event passes through untouched.
        if (event == Lifecycle.Event.ON_DESTROY) {
            this.context = null;
            this.syncFragmentHost = null;
            Dialog dialog = this.guideDialog;
            if (dialog != null && dialog.isShowing()) {
                this.guideDialog.dismiss();
            }
            this.guideDialog = null;
            // Removing the observer stops the destroyed lifecycle from holding a reference to this
            // builder.
            source.getLifecycle().removeObserver(this);
        }
    }
}

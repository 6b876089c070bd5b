/*
 * Opens the system settings ringtone screen for one audio item, passing its id as "audio_id" and
 * waiting for a result under REQUEST_CODE_SET_RING.
 */
package com.renlano.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.OplusCompactUtil;
import com.support.appcompat.R;

public class SendSetUtil {
    private static final String TAG = "SendSetUtil";
    public static final int REQUEST_CODE_SET_RING = 30002;

    public static void setAs(long audioId, Activity activity) {
        Intent intent = new Intent();
        intent = OplusCompactUtil.getActionForIntent(intent, "com.oppo.music.set_ringtone", "oplus.intent.action.settings.RINGTONE_SETTINGS");
        intent.putExtra("audio_id", audioId);
        intent.setPackage("com.android.settings");
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_SET_RING);
            // Only reached when the start did not throw, so the transition runs only when the
            // screen was launched.
            activity.overridePendingTransition(R.anim.coui_push_up_enter_activitydialog, R.anim.coui_push_down_exit_activitydialog);
        } catch (ActivityNotFoundException e) {
            DebugUtil.e(TAG, "set as ActivityNotFoundException", e);
        } catch (Exception e) {
            DebugUtil.e(TAG, "set as Exception", e);
        }
    }
}

/*
 * Handles payment result broadcasts by parsing the "response" extra and updating the listener,
 * which is cast to CloudUpgradeViewModel. Only error code 1001 on the expected action posts TRUE
 * to loadingLive. Every other outcome, including a failed parse or an exception, hides the loading
 * state.
 */
package taldelia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.client.platform.opensdk.pay.PayResponse;

import app.cloud.CloudKitLog;
import app.cloud.upgrade.CloudUpgradeViewModel;
import util.StringBuilders;
import exceptionlog.ExceptionLogger;

public final class PayResultReceiver extends BroadcastReceiver {
    public final PayResultListener listener;

    public PayResultReceiver(PayResultListener payListener) {
        this.listener = payListener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PayResultListener payListener = this.listener;
        CloudKitLog.info("TaldeLiaManager", "onReceive--action:" + action);
        try {
            PayResponse response = PayResponse.parse(intent.getStringExtra("response"));
            // A null parse result is logged and ends loading before the action is checked.
            if (response == null) {
                CloudKitLog.error("TaldeLiaManager", "onReceive parse pay resp error");
                ((CloudUpgradeViewModel) payListener).hideLoading();
                return;
            }
            // Code 50002 on this action is logged as an error and then falls through to
            // hideLoading, as any other code or action does.
            if ("nearme.pay.response".equals(action) && (response.mErrorCode == 1001 || response.mErrorCode == 50002)) {
                if (response.mErrorCode == 1001) {
                    CloudKitLog.warn("TaldeLiaManager", "onReceive pay success");
                    ((CloudUpgradeViewModel) payListener).loadingLive.postValue(Boolean.TRUE);
                    return;
                }
                CloudKitLog.error("TaldeLiaManager", "onReceive--pay error code :" + response.mErrorCode);
            }
            ((CloudUpgradeViewModel) payListener).hideLoading();
        } catch (Exception e) {
            ExceptionLogger.log(e, StringBuilders.newBuilder("onReceive error = "), "TaldeLiaManager");
            ((CloudUpgradeViewModel) payListener).hideLoading();
        }
    }
}

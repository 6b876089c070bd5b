/*
 * Relays encryption-box change broadcasts into the app's own background work. onReceive accepts
 * either of the two change actions and copies the string extra under
 * ENCRYPTBOX_ACTION_INTENT_EXTRA_KEY into a new intent limited to this app's package. It then
 * hands that intent to CommonIntentService.enqueueWork.
 */
package com.renlano.common.sync.encryptbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renlano.base.utils.DebugUtil;
import com.renlano.common.sync.CommonIntentService;

/**
 * indicates to the receiver of a data changed
 *
 */
public class EncryptBoxDataChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "EncryptBoxDataChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        DebugUtil.i(TAG, "onReceive: action: " + action);
        if (!TextUtils.isEmpty(action) && EncryptBoxConstant.ENCRYPTBOX_ACTION.equalsIgnoreCase(action)
                || EncryptBoxConstant.ENCRYPTBOX_ACTION_OPLUS.equalsIgnoreCase(action)) {
            // Stays empty if reading the extra throws; if the extra is simply absent,
            // getStringExtra returns null and that null is forwarded.
            String inputString = "";
            try{
                inputString  = intent.getStringExtra(EncryptBoxConstant.ENCRYPTBOX_ACTION_INTENT_EXTRA_KEY);
            }catch(Exception e){
                DebugUtil.e(TAG, "intent cannot get EncryptBoxConstant.ENCRYPTBOX_ACTION_INTENT_EXTRA_KEY");
            }
            Intent newIntent = new Intent("com.oplus.soundrecorder.ENCYPTBOX_DATACHANGE");
            // Setting the package keeps the relayed intent within this app.
            newIntent.setPackage(context.getPackageName());
            newIntent.putExtra(EncryptBoxConstant.ENCRYPTBOX_ACTION_INTENT_EXTRA_KEY, inputString);
            CommonIntentService.enqueueWork(context, newIntent);
        }
    }
}

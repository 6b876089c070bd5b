/*
 * Handles the pay response broadcast. For the response action, matched without regard to case, it
 * parses the "response" extra as JSON. When that JSON sets reportToSdk to true, it reports the msg
 * to PayReporter tagged as an APK failure.
 */
package com.oplus.pay.opensdk.receiver;

import util.StringBuilders;
import report.PayReporter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import constants.PayConstants;

import runtime.RuntimeHelper;

public class PaySdkReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        RuntimeHelper.log(StringBuilders.create("action：").append(intent.getAction()).toString());
        if (intent.getAction().equalsIgnoreCase(PayConstants.RESPONSE_ACTION)) {
            try {
                String stringExtra = intent.getStringExtra("response");
                RuntimeHelper.log("response：" + stringExtra);
                JSONObject jSONObject = new JSONObject(stringExtra);
                // A missing reportToSdk counts as false, so nothing is reported.
                boolean z = jSONObject.has("reportToSdk") ? jSONObject.getBoolean("reportToSdk") : false;
                // Stays empty when msg is absent, and the report then carries an empty result_id.
                String string = "";
                if (z) {
                    if (jSONObject.has("msg")) {
                        string = jSONObject.getString("msg");
                    }
                    HashMap map = new HashMap();
                    map.put("result_id", string);
                    map.put("fail_package", "APK");
                    PayReporter.Holder.INSTANCE.report(context, map);
                }
            } catch (JSONException e) {
                // Malformed JSON or a non-boolean reportToSdk is only printed; the broadcast is
                // otherwise ignored.
                e.printStackTrace();
            }
        }
    }
}

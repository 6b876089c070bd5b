// Stands in for the pay app's open SDK: com.client.platform.opensdk.pay.PayTask, which hands an
// order to the pay app. No pay app is here: the stand-in answers as the pay app does, with its
// "nearme.pay.response" broadcast to the paying app, and the answer is "not paid" (code 1004,
// cancelled) unless a test's own call sets another.
package com.client.platform.opensdk.pay;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTask {
    private static final int NOT_PAID = 1004;
    private static int sAnswerCode = NOT_PAID;

    private final Context mContext;
    private final PayRequest mRequest;
    private final int mRequestCode;

    public PayTask(Context context, PayRequest request, int requestCode) {
        mContext = context;
        mRequest = request;
        mRequestCode = requestCode;
    }

    /** For tests only: the code the stand-in pay app answers with from now on. */
    public static void answerForTest(int code) {
        sAnswerCode = code;
    }

    public void pay() {
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", mRequest == null ? NOT_PAID : sAnswerCode);
            answer.put("msg", mRequest == null ? "no order" : mRequest.mPartnerOrder);
            answer.put("requestCode", mRequestCode);
        } catch (JSONException e) {
            return;
        }
        mContext.sendBroadcast(new Intent("nearme.pay.response")
                .setPackage(mContext.getPackageName())
                .putExtra("response", answer.toString()));
    }
}

// Stands in for the pay app's open SDK: com.client.platform.opensdk.pay.PayResponse, the pay app's
// answer (the JSON in the "response" extra of its broadcast).
package com.client.platform.opensdk.pay;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResponse {
    public int mErrorCode;
    public String mMsg;

    /** Null when the text is not a JSON answer. */
    public static PayResponse parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            PayResponse response = new PayResponse();
            response.mErrorCode = object.optInt("code", -1);
            response.mMsg = object.optString("msg", "");
            return response;
        } catch (JSONException e) {
            return null;
        }
    }
}

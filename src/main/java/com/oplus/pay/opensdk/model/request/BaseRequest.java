/*
 * Base fields set per instance: a SecureRandom nonce, current epoch millis, and no signature yet.
 */
package com.oplus.pay.opensdk.model.request;

import androidx.annotation.Keep;

import java.security.SecureRandom;

@Keep
public class BaseRequest {
    public String appKey = "YOUR_APP_KEY";
    public int nonce = new SecureRandom().nextInt();
    public String sign = null;
    public Long timestamp = Long.valueOf(System.currentTimeMillis());
}

// Stands in for the push SDK's entry (com.heytap.msp.push.HeytapPushManager). There is no push service on this
// device: push is unsupported, so no registration id is ever given; unregistering only forgets the callback.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public final class HeytapPushManager {
    private static volatile ICallBackResultService callback;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    /** Without a push service the answer is an error (code -1). */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService resultService) {
        callback = resultService;
        if (resultService != null) {
            resultService.onError(-1, "push not supported");
        }
    }

    public static void getRegister() {
        ICallBackResultService c = callback;
        if (c != null) {
            c.onError(-1, "push not supported");
        }
    }

    public static void unRegister() {
        ICallBackResultService c = callback;
        callback = null;
        if (c != null) {
            c.onUnRegister(0);
        }
    }
}

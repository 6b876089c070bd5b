/*
 * Watches for HTTP status 222 and takes the response body as a Base64-encoded key. It stores that
 * key as a lowercase hex string in cross-process preferences, then replays the request once. Any
 * other status, a missing body, or a key that decodes to no bytes returns the response unchanged.
 */
package app.interceptor;

import java.io.IOException;

import android.text.TextUtils;
import android.util.Base64;

import app.cloud.CloudKitLog;
import pelrevex.AcrossProcSpManager;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import app.util.CryptoUtils;

/**
 * 拦截返回 222 的网络请求，保存新的 RSA 公钥后重新发起请求
 */
public final class Code222Interceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Interceptor.Chain realChain = chain;
        Request request = realChain.request();
        Response response = realChain.proceed(request);
        if (222 != response.code()) {
            CloudKitLog.info("Interceptor.Code222", "not intercept");
            return response;
        }
        if (response.body() == null) {
            CloudKitLog.info("Interceptor.Code222", "Server Code 222 but body null return.");
            return response;
        }
        // peekBody copies the body without consuming it, so the same response can still be
        // returned on the early-return paths below.
        String accessKey = response.peekBody(Long.MAX_VALUE).string();
        byte[] bytes = Base64.decode(accessKey, Base64.NO_WRAP);
        StringBuilder result = new StringBuilder("");
        // Each byte becomes two hex digits: 0x0A gives "a", which is padded to "0a". The string
        // length is therefore twice the byte count.
        for (int i = 0; i < bytes.length; i++) {
            String tmp = Integer.toHexString(bytes[i] & 0xFF);
            if (tmp.length() == 1) {
                tmp = "0" + tmp;
            }
            result.append(tmp);
        }
        String publicKey = result.toString();
        if (TextUtils.isEmpty(publicKey)) {
            CloudKitLog.info("Interceptor.Code222", "decode key failed then return");
            return response;
        }
        synchronized (CryptoUtils.class) {
            if (!TextUtils.isEmpty(publicKey)) {
                CloudKitLog.info("Interceptor.CloudRsaUtils", "setNetRequestRsaPublicKey success:" + Thread.currentThread());
                AcrossProcSpManager.InstanceHolder.instance.setString("cloudkit_key_rsa_public_k", publicKey);
                CryptoUtils.rsaKeyCached = false;
            }
        }

        CloudKitLog.info("Interceptor.Code222", "Server Code 222 create newRequest proceed request.");
        // The 222 response is closed before the replay. The replay's response is returned as is,
        // even if it is another 222.
        response.close();
        request = request.newBuilder().build();
        return realChain.proceed(request);
    }
}

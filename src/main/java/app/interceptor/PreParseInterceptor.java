/*
 * Turns a response into a CloudBaseResponse with the shared Gson instance, reading JSON from the
 * Base64 CLOUD-KIT-OOS-DOWNLOAD header when present and from the body otherwise. Every failure,
 * whether a null response, a non-200 status, a missing body or a decode or parse exception, is
 * logged and yields null, so callers only test for null.
 */
package app.interceptor;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.cloud.CloudKitLog;

import com.google.gson.Gson;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

public abstract class PreParseInterceptor implements Interceptor {

    public Gson gson = new Gson();

    public final CloudBaseResponse parseResponse(Response response, Type type) {
        if (response == null) {
            CloudKitLog.error("CloudPreParseInterceptor", "preParseResponse  null");
            return null;
        }
        if (200 != response.code()) {
            CloudKitLog.error("CloudPreParseInterceptor", "preParseResponse code is error, code:" + response.code());
            return null;
        }
        try {
            String oosDownload = response.headers().get("CLOUD-KIT-OOS-DOWNLOAD");
            String rspData = "";
            // The header takes precedence over the body, which lets responses from
            // buildJsonResponse be read without touching a stream.
            if (oosDownload != null && !TextUtils.isEmpty(oosDownload)) {
                rspData = new String(Base64.decode(oosDownload, Base64.NO_WRAP));
            } else {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    BufferedSource source = responseBody.source();
                    // Requesting Long.MAX_VALUE bytes buffers the whole body, and reading a clone
                    // leaves that buffer intact so the caller can still consume the body
                    // afterwards.
                    source.request(Long.MAX_VALUE);
                    Buffer buffer = source.buffer();
                    rspData = buffer.clone().readString(StandardCharsets.UTF_8);
                } else {
                    CloudKitLog.error("CloudPreParseInterceptor", "response.body is null");
                    return null;
                }
            }
            return gson.fromJson(rspData, type);
        } catch (Exception e) {
            CloudKitLog.error("CloudPreParseInterceptor", "preParseResponse exception :" + Log.getStackTraceString(e));
            return null;
        }
    }
}

/*
 * Handles a JSON body code 402 inside an HTTP 200 response. The body's data is a positive time
 * value that is passed to BrowseReceiver.setTimeOffset. The request then gets a fresh
 * CLOUD-KIT-TIMESTAMP and CLOUD-KIT-SIGN and is sent once more. Other responses, and a 402 without
 * a positive time, are returned unchanged.
 */
package app.interceptor;

import java.io.IOException;

import app.cloud.CloudKitLog;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 拦截返回 402 的网络请求
 * 替换timestamp
 */
public final class Code402Interceptor extends PreParseInterceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Interceptor.Chain realChain = chain;
        Request originalRequest = realChain.request();

        Response originalResponse = realChain.proceed(originalRequest);
        if (200 == originalResponse.code()) {
            CloudBaseResponse<Object> cloudBaseResponse = parseResponse(originalResponse, new Code402ObjectResponseToken().getType());
            //ERROR_CODE_402
            if (cloudBaseResponse != null && 402 == cloudBaseResponse.code) {
                CloudBaseResponse<Long> responseLong = parseResponse(originalResponse, new Code402LongResponseToken().getType());
                // A missing body or null data gives 0, which the next check treats as no usable
                // time.
                long replaceTime = responseLong == null || responseLong.data == null ? 0 : responseLong.data;

                CloudKitLog.info("Interceptor.Code402", " Server return 402 need to replace time:" + replaceTime);
                if (replaceTime <= 0) {
                    return originalResponse;
                }
                BrowseReceiver.setTimeOffset(replaceTime, 0);
                //重新签名
                String timestamp = String.valueOf(BrowseReceiver.getTimestamp());
                // The offset is set before the timestamp is read, so the retry carries the
                // timestamp obtained after the update. header() replaces any earlier value of each
                // header.
                Request.Builder retryBuilder = originalRequest.newBuilder();
                retryBuilder.header("CLOUD-KIT-TIMESTAMP", timestamp);
                // The signature is computed over the original request together with the new
                // timestamp.
                retryBuilder.header("CLOUD-KIT-SIGN", CloudHeaderInterceptor.signRequest(originalRequest, timestamp));
                Request request = retryBuilder.build();
                CloudKitLog.info("Interceptor.Code402", " send new request after replace request and sign");
                // The original response is closed once the retry returns or fails.
                Response retryResponse;
                try {
                    retryResponse = realChain.proceed(request);
                } finally {
                    //关闭原 response
                    originalResponse.close();
                }
                return retryResponse;
            }
        }
        CloudKitLog.info("Interceptor.Code402", " not intercept");
        return originalResponse;
    }
}

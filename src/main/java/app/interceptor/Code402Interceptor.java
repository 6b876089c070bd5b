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
        Request request2 = realChain.request();

        Response response2 = realChain.proceed(request2);
        // A 402 arrives as the body code of an HTTP 200; other HTTP codes pass through.
        if (200 == response2.code()) {
            CloudBaseResponse<Object> cloudBaseResponse = parseResponse(response2, new Code402ObjectResponseToken().getType());
            //ERROR_CODE_402
            if (cloudBaseResponse != null && 402 == cloudBaseResponse.code) {
                CloudBaseResponse<Long> responseLong = parseResponse(response2, new Code402LongResponseToken().getType());
                long replaceTime = responseLong == null || responseLong.data == null ? 0 : responseLong.data;

                CloudKitLog.info("Interceptor.Code402", " Server return 402 need to replace time:" + replaceTime);
                // A missing or non-positive server time returns the original response with no
                // retry.
                if (replaceTime <= 0) {
                    return response2;
                }
                BrowseReceiver.setTimeOffset(replaceTime, 0);
                //重新签名
                String timestamp = String.valueOf(BrowseReceiver.getTimestamp());
                // Both headers are replaced so the retry carries the adjusted time. The signature
                // is computed over the original request with that new timestamp.
                Request.Builder builder2 = request2.newBuilder();
                builder2.header("CLOUD-KIT-TIMESTAMP", timestamp);
                builder2.header("CLOUD-KIT-SIGN", CloudHeaderInterceptor.signRequest(request2, timestamp));
                Request request = builder2.build();
                CloudKitLog.info("Interceptor.Code402", " send new request after replace request and sign");
                // The original response is closed once the retry returns or fails.
                Response response3;
                try {
                    response3 = realChain.proceed(request);
                } finally {
                    //关闭原 response
                    response2.close();
                }
                return response3;
            }
        }
        CloudKitLog.info("Interceptor.Code402", " not intercept");
        return response2;
    }
}

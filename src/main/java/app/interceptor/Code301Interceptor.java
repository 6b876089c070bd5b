package app.interceptor;

import java.io.IOException;

import android.text.TextUtils;

import app.cloud.CloudKitLog;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import okhttp3.Interceptor;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 拦截返回 301 的网络请求，替换 host 后重新发起请求
 */
public final class Code301Interceptor extends PreParseInterceptor {

    /**
     * Once a 301 supplies a host, every later request through any instance is rewritten before it
     * is first sent. Nothing here clears it.
     */
    public static volatile String sHost = null;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Interceptor.Chain realChain = chain;
        Request request2 = realChain.request();
        if (!TextUtils.isEmpty(sHost)) {
            CloudKitLog.info("Interceptor.Code301", "sHost_301_ReTurned not null, all request need to replace host:" + sHost);
            Request request = rewriteHost(request2, sHost);
            return realChain.proceed(request);
        }
        Response response2 = realChain.proceed(request2);
        if (200 == response2.code()) {
            // The 301 arrives as the body code of an HTTP 200. The body is parsed first with
            // Object data to read the code, then with String data to read the new host.
            CloudBaseResponse<Object> cloudBaseResponse = parseResponse(response2, new Code301ObjectResponseToken().getType());
            //ERROR_CODE_301
            if (cloudBaseResponse != null && 301 == cloudBaseResponse.code) {
                CloudBaseResponse<String> responseString = parseResponse(response2, new Code301StringResponseToken().getType());
                String newUrl = responseString == null ? "" : responseString.data;

                CloudKitLog.info("Interceptor.Code301", "Server return 301 need to replace host and replay request, newhost is: " + newUrl);
                // With no host, the original response is returned and sHost is left unchanged.
                if (TextUtils.isEmpty(newUrl)) {
                    return response2;
                }
                sHost = newUrl;
                Request request = rewriteHost(request2, newUrl);
                // The original response is closed only after the retried request returns.
                Response response3 = realChain.proceed(request);
                //关闭原 response
                response2.close();
                CloudKitLog.info("Interceptor.Code301", "send new request after replace hosturl");
                return response3;
            }
        }
        CloudKitLog.info("Interceptor.Code301", "not intercept");
        return response2;
    }

    /**
     * Only the host is replaced; everything else comes from the original request.
     */
    public final Request rewriteHost(Request request2, String newUrl) {
        HttpUrl.Builder urlBuilder = request2.url().newBuilder();
        urlBuilder.host(newUrl);
        HttpUrl httpUrl = urlBuilder.build();
        Request.Builder requestBuilder = request2.newBuilder();
        requestBuilder.url(httpUrl);
        Request request = requestBuilder.build();
        return request;
    }

}

/*
 * Redirects requests to a new host announced by the server: a JSON body with code 301 inside an
 * HTTP 200 response carries the host in its data field. The host is kept in the static sHost.
 * After that, every request through this class is rewritten before it is sent, and its response is
 * no longer checked.
 */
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
     * Shared by all instances. This class only ever assigns it a non-empty host, so once set it
     * does not go back to empty here.
     */
    public static volatile String sHost = null;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Interceptor.Chain realChain = chain;
        Request originalRequest = realChain.request();
        if (!TextUtils.isEmpty(sHost)) {
            CloudKitLog.info("Interceptor.Code301", "sHost_301_ReTurned not null, all request need to replace host:" + sHost);
            Request request = rewriteHost(originalRequest, sHost);
            return realChain.proceed(request);
        }
        Response response = realChain.proceed(originalRequest);
        if (200 == response.code()) {
            // The body is parsed first with Object data just to read the code, then again as
            // String to get the host.
            CloudBaseResponse<Object> cloudBaseResponse = parseResponse(response, new Code301ObjectResponseToken().getType());
            //ERROR_CODE_301
            if (cloudBaseResponse != null && 301 == cloudBaseResponse.code) {
                CloudBaseResponse<String> responseString = parseResponse(response, new Code301StringResponseToken().getType());
                String newUrl = responseString == null ? "" : responseString.data;

                CloudKitLog.info("Interceptor.Code301", "Server return 301 need to replace host and replay request, newhost is: " + newUrl);
                // A 301 without a host falls back to the original response.
                if (TextUtils.isEmpty(newUrl)) {
                    return response;
                }
                sHost = newUrl;
                Request request = rewriteHost(originalRequest, newUrl);
                // The original response is closed only after the retry returns, and the retry's
                // response is returned whatever its code.
                Response retryResponse = realChain.proceed(request);
                //关闭原 response
                response.close();
                CloudKitLog.info("Interceptor.Code301", "send new request after replace hosturl");
                return retryResponse;
            }
        }
        CloudKitLog.info("Interceptor.Code301", "not intercept");
        return response;
    }

    /**
     * Only the host is swapped; the scheme, port, path, query and headers of the original request
     * are kept.
     */
    public final Request rewriteHost(Request originalRequest, String newUrl) {
        HttpUrl.Builder urlBuilder = originalRequest.url().newBuilder();
        urlBuilder.host(newUrl);
        HttpUrl httpUrl = urlBuilder.build();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        requestBuilder.url(httpUrl);
        Request request = requestBuilder.build();
        return request;
    }

}

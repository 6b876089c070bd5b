/*
 * Strips the CLOUD-KIT-TOKEN header from requests whose fourth path segment is "private", ignoring
 * case, and passes every other request through unchanged.
 */
package app.interceptor;

import java.io.IOException;
import java.util.List;

import app.cloud.CloudKitLog;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class Code403Interceptor extends JsonResponseInterceptor {
    public static Object lock = new Object();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Interceptor.Chain realChain = chain;
        Request request = realChain.request();
        // 路径第 4 段为 private 时视为私有请求
        List<String> pathSegments = request.url().pathSegments();
        // Example: path /a/b/c/private/x gives segments [a, b, c, private, x], so index 3 is
        // "private". A path with fewer than four segments yields an empty category and is not
        // private.
        String category = pathSegments.size() < 4 ? "" : pathSegments.get(3);
        boolean isPrivate = "private".equalsIgnoreCase(category);
        if (!isPrivate) {
            CloudKitLog.info("Interceptor.Code403", "not intercept  isPrivate:" + isPrivate);
            return realChain.proceed(request);
        }
        request = request.newBuilder().removeHeader("CLOUD-KIT-TOKEN").build();
        CloudKitLog.info("Interceptor.Code403", "not intercept config active:false");
        return realChain.proceed(request);
    }
}

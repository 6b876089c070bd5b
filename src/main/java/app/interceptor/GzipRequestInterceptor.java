/*
 * Gzip-compresses request bodies larger than a size set in the server config and marks them with
 * Content-Encoding gzip; other requests pass through unchanged.
 */
package app.interceptor;

import app.cloud.CloudKitLog;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import config.CloudSdkSettings;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

import java.io.IOException;

public final class GzipRequestInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Interceptor.Chain realChain = chain;
        Request request = realChain.request();
        RequestBody body = request.body();
        // A request with no body, or one that already declares a Content-Encoding, is left alone
        // so a body is never encoded twice.
        if (body == null || request.header("Content-Encoding") != null) {
            CloudKitLog.info("Interceptor.GzipRequest", "not interceptor!");
            return realChain.proceed(request);
        }
        CloudServerConfig.Gzip gzip = CloudSdkSettings.serverConfig == null ? null : CloudSdkSettings.serverConfig.gzip;
        if (gzip == null) {
            CloudKitLog.info("Interceptor.GzipRequest", "not interceptor!  gzip config null");
            return realChain.proceed(request);
        } else {
            long length = request.body().contentLength();
            // Compression needs the config enabled and a length strictly above the threshold. E.g.
            // with size 1024, a 2048-byte body is compressed and a 1024-byte one is not. An
            // unknown length of -1 is never above a non-negative size.
            if (!gzip.enable || length <= gzip.size) {
                CloudKitLog.info("Interceptor.GzipRequest", "not interceptor!  " + gzip.enable + " ,bodylength: " + length + " ,serverSize:" + gzip.size);
                return realChain.proceed(request);
            }
            Request.Builder builder = request.newBuilder();
            builder.header("Content-Encoding", "gzip");
            builder.method(request.method(), new GzipRequestBody(request.body()));
            Request newrequest = builder.build();
            // GzipRequestBody reports length -1, so the logged compressed size is -1 rather than a
            // byte count.
            long encodeSize = newrequest.body().contentLength();
            CloudKitLog.info("Interceptor.GzipRequest", "compressed, body size from " + length + " to " + encodeSize);
            return realChain.proceed(newrequest);
        }
    }
}

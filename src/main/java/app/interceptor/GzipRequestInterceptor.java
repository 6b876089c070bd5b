package app.interceptor;

import app.cloud.CloudKitLog;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import config.Logger2;
import hn.b0_2;
import hn.c0_2;
import hn.v_2;
import hn.y_2;
import mn.f_2;

import java.io.IOException;

/**
 * Gzips bodies longer than the server-configured size, and only when the config enables it.
 */
public final class GzipRequestInterceptor implements v_2 {
    @Override
    public final c0_2 intercept(v_2.a_2 chain) throws IOException {
        f_2 realChain = (f_2) chain;
        y_2 request = realChain.f;
        b0_2 body = request.e;
        // A null body, or a request that already has a Content-Encoding value, passes unchanged,
        // so a body is never compressed twice.
        if (body == null || request.d.a("Content-Encoding") != null) {
            CloudKitLog.info("Interceptor.GzipRequest", "not interceptor!");
            return realChain.c(request);
        }
        CloudServerConfig.Gzip gzip = Logger2.serverConfig == null ? null : Logger2.serverConfig.gzip;
        if (gzip == null) {
            CloudKitLog.info("Interceptor.GzipRequest", "not interceptor!  gzip config null");
            return realChain.c(request);
        } else {
            // An unknown length of -1 stays uncompressed unless gzip.size is below -1.
            long length = request.e.contentLength();
            if (!gzip.enable || length <= gzip.size) {
                CloudKitLog.info("Interceptor.GzipRequest", "not interceptor!  " + gzip.enable + " ,bodylength: " + length + " ,serverSize:" + gzip.size);
                return realChain.c(request);
            }
            y_2.a_2 builder = new y_2.a_2(request);
            builder.d("Content-Encoding", "gzip");
            builder.f(request.c, new GzipRequestBody(request.e));
            y_2 newrequest = builder.b();
            long encodeSize = newrequest.e.contentLength();
            CloudKitLog.info("Interceptor.GzipRequest", "compressed, body size from " + length + " to " + encodeSize);
            return realChain.c(newrequest);
        }
    }
}

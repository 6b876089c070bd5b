/*
 * Prepares each outgoing request for the routed storage service by making sure a route and token
 * are loaded, adding the token and payload headers, and optionally moving the request to a random
 * route address. The module and data type come from the second and fourth URL path segments. A
 * missing token or user route triggers one refresh through CloudIORouteController, whose static
 * state every call shares. A failed refresh ends the chain with a synthetic JSON response instead
 * of a network call.
 */
package app.interceptor;

import android.text.TextUtils;

import app.compat.CloudHelper;
import app.cloud.CloudKitLog;
import route.CloudIORouteController;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRandomHost;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudIORoute;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public final class IoHeaderInterceptor extends JsonResponseInterceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request();
        Request.Builder builder = request.newBuilder();
        List<String> pathList = request.url().pathSegments();
        // Four segments are needed because indices 1 and 3 are read; for a path s0/s1/s2/s3,
        // moduleName is s1 and appDataType is s3.
        int pathSize = 4;
        if (pathList.size() >= pathSize) {
            String moduleName = pathList.get(1);
            String appDataType = pathList.get(3);
            CloudDataType cloudDataType = CloudDataType.get(appDataType);
            if (isNeedGetKey()) {
                // Double-checked locking means only the first of several concurrent requests
                // refreshes the route, while the others re-test after the lock and skip it.
                synchronized (this) {
                    if (isNeedGetKey()) {
                        CloudBaseResponse response = CloudIORouteController.refreshRoute(moduleName, cloudDataType);
                        if (200 != response.code) {
                            CloudKitLog.error("Interceptor.IOHeader", String.format("refreshUserRouterAndSliceRule  error code:%s, msg:%s", response.code, response.errmsg));
                            // The failure goes back as an HTTP 200 with the server's code inside
                            // the body, so callers find the error in the parsed body.
                            return buildJsonResponse(request, response);
                        }
                    }
                }
            }
            // The token header is added only when the data type is recognised; otherwise the
            // request still proceeds without it.
            if (cloudDataType != null) {
                builder.header("CLOUD-KIT-MAGIC", CloudIORouteController.getToken());
            } else {
                CloudKitLog.error("Interceptor.IOHeader", "fail get module , cloudDataType not find dataType:" + appDataType);
            }
            if (CloudHelper.findAnnotation(request, CloudRandomHost.class) != null &&
                    cloudDataType != null) {
                HttpUrl httpUrl = request.url();
                String urlAddress = getHttpRandomHost();
                HttpUrl hostUrl = HttpUrl.Companion.parse(urlAddress);
                if (hostUrl != null) {
                    // Only scheme, host and port are swapped, so the path, query and fragment of
                    // the original URL stay.
                    HttpUrl.Builder httpBuilder = httpUrl.newBuilder();
                    httpBuilder.scheme(hostUrl.scheme());
                    httpBuilder.host(hostUrl.host());
                    httpBuilder.port(hostUrl.port());
                    builder.url(httpBuilder.build());
                } else {
                    // An empty or unparsable host leaves the original URL in place.
                    builder.url(httpUrl);
                }
            }
        } else {
            CloudKitLog.error("Interceptor.IOHeader", "fail get module , not right url pathSegments:" + pathList);
        }
        // These two headers are added on every path, including a malformed URL.
        builder.header("CLOUD-KIT-OOS-PAYLOAD", CloudIORouteController.getOosPayload());
        builder.header("CLOUD-KIT-OOS-DEK", CloudIORouteController.getOosDek());
        return realChain.proceed(builder.build());
    }

    // the route has to be refreshed while the token or the user route is missing
    private boolean isNeedGetKey() {
        return TextUtils.isEmpty(CloudIORouteController.getToken()) || CloudIORouteController.cloudUserRoute == null;
    }

    // picks one address of the user route at random, empty if there is none
    private static String getHttpRandomHost() {
        CloudIORoute cloudUserRoute = CloudIORouteController.cloudUserRoute;
        String host = "";
        if (cloudUserRoute == null) {
            CloudKitLog.error("CloudIORouteController", "getHttpRandomHost cloudUserRoute is empty");
        } else {
            List<String> address = cloudUserRoute.getAddress();
            if (address != null && !address.isEmpty()) {
                int size = address.size();
                // SecureRandom.nextInt(size) returns 0 to size-1, so with three addresses index 0,
                // 1 or 2 can be picked.
                host = address.get(new SecureRandom().nextInt(size));
                CloudKitLog.debug("CloudIORouteController", "getHttpRandomHost address:" + host);
            } else {
                CloudKitLog.error("CloudIORouteController", "getHttpRandomHost addressList is empty");
            }
        }
        return host;
    }
}

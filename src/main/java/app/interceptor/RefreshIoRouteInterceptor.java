/*
 * Retries a request once with refreshed route headers when the server's HTTP 200 reply carries
 * business code 9511. The reply is pre-parsed by PreParseInterceptor.parseResponse into a
 * CloudBaseResponse. The module and data type are then taken from the URL path and passed to
 * CloudIORouteController.refreshUserRoute. If that yields a user route, the request is rebuilt
 * with three CLOUD-KIT headers from the controller and sent again; every other case returns the
 * first response.
 */
package app.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudIORouteData;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.io.IOException;
import java.util.List;

import app.cloud.CloudKitLog;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

import route.CloudIORouteController;

public final class RefreshIoRouteInterceptor extends PreParseInterceptor {
   @Override
   public final Response intercept(Interceptor.Chain chain) throws IOException {
      RealInterceptorChain realChain = (RealInterceptorChain)chain;
      Request request = realChain.request();
      Response response = realChain.proceed(request);
      int code = response.code();
      if (200 != code) {
         return response;
      } else {
         CloudBaseResponse parsed = this.parseResponse(response, (new RefreshIoRouteInterceptor.RefreshIoRouteTypeToken()).getType());
         if (parsed == null) {
            CloudKitLog.error("Interceptor.RefreshIoRoute", "preParseResponse cloudBaseResponse is null");
            return response;
         } else {
            code = parsed.code;
            if (9511 != code) {
               return response;
            } else {
               // Example: path /v1/note/sync/private/x gives segments [v1, note, sync, private,
               // x], so module is "note" and the data type is looked up from "private"; a path
               // with fewer than four segments is logged as an error.
               List segments = request.url().pathSegments();
               // expected path: /<x>/<module>/<x>/<dataType>/...
               if (segments.size() >= 4) {
                  String module = (String)segments.get(1);
                  CloudDataType dataType = CloudDataType.get((String)segments.get(3));
                  if (dataType == null) {
                     return response;
                  } else {
                     CloudBaseResponse refreshResult = CloudIORouteController.refreshUserRoute(module, dataType);
                     StringBuilder message = new StringBuilder();
                     message.append("refreshUserRouterAndSliceRule result:");
                     message.append(refreshResult);
                     CloudKitLog.info("Interceptor.RefreshIoRoute", message.toString());
                     // The retry needs a non-null CloudIORouteData with a userRoute; otherwise the
                     // first response, whose body still says 9511, is returned.
                     Object data = refreshResult.data;
                     if (data != null && ((CloudIORouteData)data).userRoute != null) {
                        Headers.Builder headersBuilder = request.headers().newBuilder();
                        // set replaces any existing header of the same name, so the retry carries
                        // only the refreshed values.
                        headersBuilder.set("CLOUD-KIT-MAGIC", CloudIORouteController.magicHeader());
                        headersBuilder.set("CLOUD-KIT-OOS-PAYLOAD", CloudIORouteController.oosPayloadHeader());
                        headersBuilder.set("CLOUD-KIT-OOS-DEK", CloudIORouteController.oosDekHeader());
                        Headers headers = headersBuilder.build();
                        Request.Builder requestBuilder = new Request.Builder(request);
                        requestBuilder.headers(headers);
                        request = requestBuilder.build();
                        // The first response is closed before the retry to release its connection.
                        // Only the second response reaches the caller, and it is not checked for
                        // 9511 again, so there is at most one retry.
                        response.close();
                        response = realChain.proceed(request);
                        return response;
                     } else {
                        return response;
                     }
                  }
               } else {
                  StringBuilder message = new StringBuilder();
                  message.append("fail get module , not right url pathSegments:");
                  message.append(segments);
                  CloudKitLog.error("Interceptor.RefreshIoRoute", message.toString());
                  return response;
               }
            }
         }
      }
   }

   /**
    * Subclassed so Gson can read the full generic type CloudBaseResponse<Object> at runtime
    * despite erasure.
    */
   private static class RefreshIoRouteTypeToken extends TypeToken<CloudBaseResponse<Object>> {
   }
}

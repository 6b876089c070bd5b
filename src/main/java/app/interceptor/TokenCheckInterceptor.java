/*
 * Refuses, with a local JSON error of code 100003, requests that need a login token but have an
 * empty CLOUD-KIT-TOKEN header. A token is needed when the Retrofit method has CloudCheckToken
 * with value true, or when the fourth URL path segment is "private" in any letter case. All other
 * requests, and those that carry a token, go on down the chain.
 */
package app.interceptor;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudCheckToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import app.compat.CloudHelper;

import java.io.IOException;
import java.util.List;

import app.cloud.CloudKitLog;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public final class TokenCheckInterceptor extends JsonResponseInterceptor {
   @Override
   public final Response intercept(Interceptor.Chain chain) throws IOException {
      RealInterceptorChain realChain = (RealInterceptorChain)chain;
      Request request = realChain.request();
      CloudCheckToken checkToken = CloudHelper.findAnnotation(request, CloudCheckToken.class);
      List<String> segments = request.url().pathSegments();
      String dataType;
      boolean isPrivate;
      // Example: segments [v1, note, sync, PRIVATE] give dataType "PRIVATE", which matches
      // case-insensitively; with three or fewer segments dataType is empty and never matches.
      if (segments.size() < 4) {
         dataType = "";
      } else {
         dataType = segments.get(3);
      }

      if ("private".equalsIgnoreCase(dataType)) {
         isPrivate = true;
      } else {
         isPrivate = false;
      }

      boolean isCheckToken = false;
      if (checkToken != null) {
         if (checkToken.value()) {
            isCheckToken = true;
         }
      }

      Response response;
      // Non-short-circuit OR on two booleans that are already computed, so it acts the same as ||.
      if (isCheckToken | isPrivate) {
         // A missing header reads as null, which isEmpty counts as empty, so absent and empty
         // tokens are both refused.
         if (TextUtils.isEmpty(request.headers().get("CLOUD-KIT-TOKEN"))) {
            CloudKitLog.info("Interceptor.CheckToken", "intercept  and return localResponse");
            CloudBaseResponse localResponse = new CloudBaseResponse();
            localResponse.code = 100003;
            localResponse.data = null;
            localResponse.errmsg = "missing args \"CLOUD-KIT-TOKEN\", please check and relogin";
            response = buildJsonResponse(request, localResponse);
         } else {
            CloudKitLog.info("Interceptor.CheckToken", "not intercept  token not empty");
            response = realChain.proceed(request);
         }
      } else {
         StringBuilder message = new StringBuilder();
         message.append("not intercept  isPrivate:");
         message.append(isPrivate);
         message.append(", isCheckToken:");
         message.append(isCheckToken);
         CloudKitLog.info("Interceptor.CheckToken", message.toString());
         response = realChain.proceed(request);
      }

      return response;
   }
}

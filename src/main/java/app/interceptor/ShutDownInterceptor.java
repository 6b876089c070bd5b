/*
 * Short-circuits every request with a local JSON error of code 100005 while the server config in
 * CloudSdkSettings has temporaryShutDown set, and otherwise lets the request through.
 */
package app.interceptor;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;

import config.CloudSdkSettings;

import java.io.IOException;

import app.cloud.CloudKitLog;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public final class ShutDownInterceptor extends JsonResponseInterceptor {
   @Override
   public final Response intercept(Interceptor.Chain chain) throws IOException {
      RealInterceptorChain realChain = (RealInterceptorChain)chain;
      Request request = realChain.request();
      CloudServerConfig config = CloudSdkSettings.serverConfig;
      // Used only for logging: it stays null when there is no server config and becomes false when
      // a config exists but is not shut down, so the log tells the two cases apart.
      Boolean shown = null;
      Response response;
      if (config != null && config.temporaryShutDown) {
         CloudKitLog.info("Interceptor.shutDown", "intercept!!!");
         CloudBaseResponse localResponse = new CloudBaseResponse();
         localResponse.code = 100005;
         localResponse.data = null;
         StringBuilder errorMessage = new StringBuilder();
         errorMessage.append("Server cloud config temporary shutdown");
         errorMessage.append("!!!");
         localResponse.errmsg = errorMessage.toString();
         // buildJsonResponse from JsonResponseInterceptor builds the reply locally, so no network
         // call is made while the shutdown is on.
         response = buildJsonResponse(request, localResponse);
      } else {
         StringBuilder message = new StringBuilder();
         message.append("not intercept, serer Config:");
         if (config != null) {
            shown = Boolean.FALSE;
         }

         message.append(shown);
         CloudKitLog.info("Interceptor.shutDown", message.toString());
         response = realChain.proceed(request);
      }

      return response;
   }
}

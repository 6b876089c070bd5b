/*
 * Blocks every request with a locally built JSON error of code 100004 until the static flag
 * enableCtaRequest is turned on, and otherwise passes the request unchanged down the OkHttp chain.
 * The blocking reply comes from buildJsonResponse in the parent JsonResponseInterceptor, so no
 * network call is made while the flag is off.
 */
package app.interceptor;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.io.IOException;

import app.cloud.CloudKitLog;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public final class CtaInterceptor extends JsonResponseInterceptor {
   /**
    * Static and volatile, so a value set on any thread is seen by every request thread; it starts
    * false, so all requests are refused until something sets it.
    */
   public static volatile boolean enableCtaRequest;

   @Override
   public final Response intercept(Interceptor.Chain chain) throws IOException {
      RealInterceptorChain realChain = (RealInterceptorChain)chain;
      Request request = realChain.request();
      Response response;
      if (!enableCtaRequest) {
         StringBuilder message = new StringBuilder();
         message.append("intercept!!!! accept cta mark is:");
         message.append(enableCtaRequest);
         CloudKitLog.info("Interceptor.cta", message.toString());
         CloudBaseResponse localResponse = new CloudBaseResponse();
         localResponse.code = 100004;
         localResponse.data = null;
         StringBuilder errorMessage = new StringBuilder();
         errorMessage.append("you must first call CloudSyncManager.getInstance().startCloudSyncService() or CloudSyncManager.getInstance().setEnableCtaRequest(true)，then call other function！！！， cta value is：");
         errorMessage.append(enableCtaRequest);
         localResponse.errmsg = errorMessage.toString();
         response = buildJsonResponse(request, localResponse);
      } else {
         CloudKitLog.info("Interceptor.cta", "not intercept");
         response = realChain.proceed(request);
      }

      return response;
   }
}

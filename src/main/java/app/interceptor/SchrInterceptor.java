/*
 * Makes sure requests carry a CLOUD-KIT-SCHR header by running an init call first when the header
 * is missing, unless the method's CloudNotInit annotation opts out. Only the thread that wins the
 * refreshing flag performs the init through CloudHelper. Concurrent requests register a
 * LatchRefreshCallback and wait up to 20 seconds for the outcome. On success each request is
 * re-signed by addSchrHeaders and sent; on failure it gets a local JSON reply built from the init
 * response.
 */
package app.interceptor;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNotInit;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import app.compat.CloudHelper;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.cloud.CloudKitLog;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public final class SchrInterceptor extends JsonResponseInterceptor {
   /**
    * The copy-on-write list lets LatchRefreshCallback remove itself during the iteration in
    * triggerRefreshListener without a ConcurrentModificationException.
    */
   public static CopyOnWriteArrayList<SchrInterceptor.RefreshCallback> refreshListeners = new CopyOnWriteArrayList();
   /**
    * True while one thread is performing the init call; compareAndSet from false to true picks
    * that single thread.
    */
   public static volatile AtomicBoolean refreshing = new AtomicBoolean(false);
   public static volatile AtomicBoolean initSuccess = new AtomicBoolean(false);
   /**
    * Last init reply this instance saw; waiting threads read it from the same instance to build
    * their failure reply.
    */
   public retrofit2.Response<CloudBaseResponse<String>> initResponse = null;

   /**
    * Reads CloudHeaderInterceptor.schrToken at call time and passes the same timestamp string to
    * signRequest and to the CLOUD-KIT-TIMESTAMP header, so the signature and the header agree. The
    * signature is computed over the request as it was before these headers were added.
    */
   public final Request addSchrHeaders(Request request) {
      String timestamp = String.valueOf(BrowseReceiver.currentTimestamp());
      Request.Builder builder = new Request.Builder(request);
      builder.header("CLOUD-KIT-SCHR", CloudHeaderInterceptor.schrToken);
      builder.header("CLOUD-KIT-TIMESTAMP", timestamp);
      builder.header("CLOUD-KIT-SIGN", CloudHeaderInterceptor.signRequest(request, timestamp));
      return builder.build();
   }

   /**
    * An init body with code 410 is logged as a shutdown and returned. Otherwise any non-null init
    * body is returned as it is, and the code 428 reply is used only when there is no init reply or
    * no body.
    */
   public final Response initFailedResponse(Request request) {
      retrofit2.Response<CloudBaseResponse<String>> result = this.initResponse;
      if (result != null) {
         CloudBaseResponse body = result.body();
         if (body != null && body.code == 410) {
            CloudKitLog.warn("Interceptor.CheckSchrArgs", "cloud server is shut down");
            return this.buildJsonResponse(request, body);
         }
      }

      CloudBaseResponse localResponse = new CloudBaseResponse();
      localResponse.code = 428;
      localResponse.data = null;
      localResponse.errmsg = "init failed, client denied, code: 428";
      result = this.initResponse;
      CloudBaseResponse initBody = result != null ? result.body() : null;
      return this.buildJsonResponse(request, initBody != null ? initBody : localResponse);
   }

   public final void triggerRefreshListener(boolean success) {
      try {
         // A callback that throws stops the loop, so the callbacks after it are not notified; the
         // catch only logs.
         for (SchrInterceptor.RefreshCallback callback : refreshListeners) {
            callback.onRefresh(success);
         }
      } catch (Throwable e) {
         StringBuilder message = new StringBuilder();
         message.append(Thread.currentThread());
         message.append(" triggerRefreshListener exception ");
         message.append(e.getMessage());
         CloudKitLog.error("Interceptor.CheckSchrArgs", message.toString());
      }

   }

   @Override
   public final Response intercept(Interceptor.Chain chain) throws IOException {
      RealInterceptorChain realChain = (RealInterceptorChain)chain;
      Request request = realChain.request();
      // A missing or empty CLOUD-KIT-SCHR header marks the request as not yet initialised;
      // TextUtils.isEmpty treats null as empty.
      boolean needSendInit = TextUtils.isEmpty(request.headers().get("CLOUD-KIT-SCHR"));
      CloudNotInit notInit = CloudHelper.findAnnotation(request, CloudNotInit.class);
      boolean initSucceeded = false;
      boolean notNeedInit;
      if (notInit != null) {
         notNeedInit = notInit.value();
      } else {
         notNeedInit = false;
      }

      Response response;
      if (needSendInit && !notNeedInit) {
         // only one request sends the init call, the others wait for its result
         if (refreshing.compareAndSet(false, true)) {
            StringBuilder message = new StringBuilder();
            message.append(Thread.currentThread());
            message.append(", isRefreshing:");
            message.append(refreshing.get());
            message.append("   got refresh init");
            CloudKitLog.info("Interceptor.CheckSchrArgs", message.toString());
            // fetchInitResponse runs synchronously on this request thread, so this request and
            // every waiter are held until it returns.
            retrofit2.Response<CloudBaseResponse<String>> result = CloudHelper.fetchInitResponse("Interceptor.CheckSchrArgs", CloudHelper.createCommonService(), null, false);
            this.initResponse = result;
            // Success needs HTTP 200 on the raw reply and, in the body, business code 200 with
            // non-empty data.
            if (result != null && 200 == result.raw().code()) {
               CloudBaseResponse body = result.body();
               if (body != null && 200 == body.code && !TextUtils.isEmpty((CharSequence)body.data)) {
                  CloudKitLog.info("Interceptor.CheckSchrArgs", "sendInitRequestsucess");
                  initSucceeded = true;
               } else {
                  CloudKitLog.info("Interceptor.CheckSchrArgs", "sendInitRequest result:false");
               }
            } else {
               CloudKitLog.info("Interceptor.CheckSchrArgs", "sendInitRequest result:false");
            }

            // initSuccess is set before refreshing is cleared, so a thread that then sees
            // refreshing as false and skips waiting still reads the new result.
            initSuccess.set(initSucceeded);
            refreshing.set(false);
            if (initSuccess.get()) {
               message = new StringBuilder();
               message.append(Thread.currentThread());
               message.append(", isInitSucess:");
               message.append(initSuccess);
               CloudKitLog.info("Interceptor.CheckSchrArgs", message.toString());
               Request signedRequest = this.addSchrHeaders(request);
               this.triggerRefreshListener(true);
               response = realChain.proceed(signedRequest);
            } else {
               message = new StringBuilder();
               message.append(Thread.currentThread());
               message.append(", isInitSucess:");
               message.append(initSuccess);
               message.append(", intercept fail,response:");
               message.append(this.initResponse);
               CloudKitLog.info("Interceptor.CheckSchrArgs", message.toString());
               this.triggerRefreshListener(false);
               response = this.initFailedResponse(request);
            }
         } else {
            try {
               CountDownLatch latch = new CountDownLatch(1);
               StringBuilder message = new StringBuilder();
               message.append(Thread.currentThread());
               message.append(" prepare to wait");
               CloudKitLog.info("Interceptor.CheckSchrArgs", message.toString());
               // The callback is registered before refreshing is read, so a thread that still sees
               // refreshing as true is already in the list the leader notifies afterwards.
               refreshListeners.add(new LatchRefreshCallback(latch));
               if (refreshing.get()) {
                  // await returns false after 20 seconds instead of throwing, and the code then
                  // reads initSuccess whatever its value; an InterruptedException is only printed,
                  // and the same path follows.
                  latch.await(20L, TimeUnit.SECONDS);
               }
            } catch (InterruptedException e) {
               e.printStackTrace();
            }

            StringBuilder message = new StringBuilder();
            message.append(Thread.currentThread());
            message.append("other request, after await, waitsize: ");
            message.append(refreshListeners.size());
            message.append(", isInitSucess: ");
            message.append(initSuccess.get());
            CloudKitLog.info("Interceptor.CheckSchrArgs", message.toString());
            if (initSuccess.get()) {
               message = new StringBuilder();
               message.append(Thread.currentThread());
               message.append("other request retry same request");
               CloudKitLog.info("Interceptor.CheckSchrArgs", message.toString());
               request = this.addSchrHeaders(request);
               response = realChain.proceed(request);
            } else {
               message = new StringBuilder();
               message.append(Thread.currentThread());
               message.append("other request init failed, not retry, return initResponse：");
               message.append(this.initResponse);
               CloudKitLog.info("Interceptor.CheckSchrArgs", message.toString());
               // Uses this instance's initResponse, which is null if the init ran in another
               // SchrInterceptor instance, and that case gives the 428 reply.
               response = this.initFailedResponse(request);
            }
         }
      } else {
         StringBuilder message = new StringBuilder();
         message.append(Thread.currentThread());
         message.append("not intercept, needSendInit:");
         message.append(needSendInit);
         message.append(", notNeedinitAnno:");
         message.append(notNeedInit);
         CloudKitLog.info("Interceptor.CheckSchrArgs", message.toString());
         response = realChain.proceed(request);
      }

      return response;
   }

   /**
    * Called by triggerRefreshListener with whether the latest init succeeded.
    */
   public interface RefreshCallback {
      void onRefresh(boolean success);
   }
}

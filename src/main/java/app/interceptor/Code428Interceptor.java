/*
 * Recovers from a JSON body code 428 inside an HTTP 200 response by re-running an init call, then
 * re-signing and retrying the request. The first thread to flip isRefreshing from false to true
 * does the init, stores the outcome in isInitSuccess and wakes other threads through
 * refreshListeners. Each other thread parks on a RefreshWaiter latch and then follows the same
 * outcome. On a failed init the caller gets the init response body, or a built 428 body, as JSON
 * instead of the original response.
 */
package app.interceptor;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import android.text.TextUtils;

import app.cloud.CloudKitLog;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import app.compat.CloudHelper;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 拦截返回 428 的网络请求
 * 重新再次发起初始化请求
 */
public final class Code428Interceptor extends JsonResponseInterceptor {

    public interface RefreshListener {
        void onRefreshed(boolean isSuccess);
    }

    /**
     * Listeners waiting on the current refresh; each RefreshWaiter removes itself when called.
     */
    public static CopyOnWriteArrayList refreshListeners = new CopyOnWriteArrayList<RefreshListener>();

    /**
     * Set only by the thread that wins compareAndSet, so at most one init runs at a time.
     */
    public static volatile AtomicBoolean isRefreshing = new AtomicBoolean(false);
    /**
     * Outcome of the latest init, read by waiting threads after they wake or time out.
     */
    public static volatile AtomicBoolean isInitSuccess = new AtomicBoolean(false);

    public static String initTag = null;

    /**
     * Instance field, so a waiting thread only sees an init response stored by a refresh on the
     * same interceptor instance, possibly from an earlier refresh.
     */
    public retrofit2.Response<CloudBaseResponse<String>> initResponse = null;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Interceptor.Chain realChain = chain;
        Request originalRequest = realChain.request();

        Response response = realChain.proceed(originalRequest);
        // Only HTTP 200 bodies are inspected; the 428 is carried in the JSON code field.
        if (200 != response.code()) {
            CloudKitLog.info("Interceptor.Code428", "not intercept, " + Thread.currentThread() + ", Code:" + response.code());
            return response;
        }
        CloudBaseResponse<Object> oldResponse = parseResponse(response, new Code428ObjectResponseToken().getType());
        boolean needtryInit = false;
        if (oldResponse != null && 428 == oldResponse.code) {
            needtryInit = true;
        }
        if (!needtryInit) {
            int oldCode = oldResponse == null ? 0 : oldResponse.code;
            CloudKitLog.info("Interceptor.Code428", "not intercept " + Thread.currentThread() + ", ServerCode:" + oldCode);
            return response;
        }
        Request request;
        // compareAndSet lets exactly one thread start the refresh. Every other thread that sees a
        // 428 meanwhile takes the waiting branch.
        if (isRefreshing.compareAndSet(false, true)) {
            CloudKitLog.info("Interceptor.Code428", Thread.currentThread() + ", isRefreshing:" + isRefreshing.get() + "" + "" +
                    "" + "" + "" + "" + "" + "" + "" + "" + "" + "" + "" + "" + "" + "" + "" + "" + "" + "" + "   got refresh init");
            CloudCommonService service = CloudHelper.createCommonService();
            initResponse = CloudHelper.fetchInitResponse("Interceptor.Code428", service, initTag, true);
            boolean validResult = false;
            // The init counts as successful only with HTTP 200, a body code of 200 and non-empty
            // data.
            if (initResponse != null && 200 == initResponse.code()) {
                CloudBaseResponse<String> initResult = initResponse.body();
                if (initResult != null && 200 == initResult.code && !TextUtils.isEmpty(initResult.data)) {
                    validResult = true;
                    CloudKitLog.info("Interceptor.Code428", "sendInitRequestsucess");
                }

            }
            if (!validResult) {
                CloudKitLog.info("Interceptor.Code428", "sendInitRequest result:" + false);
            }
            // isInitSuccess is written before isRefreshing is cleared, so a thread that sees
            // isRefreshing false reads this outcome.
            isInitSuccess.set(validResult);
            isRefreshing.set(false);
            if (isInitSuccess.get()) {
                CloudKitLog.info("Interceptor.Code428", Thread.currentThread() + ", isInitSucess:" + isInitSuccess);
                request = signRequest(originalRequest);
                response.close();
                notifyRefreshListeners(true);
                return realChain.proceed(request);
            } else {
                CloudKitLog.info("Interceptor.Code428", Thread.currentThread() + ", isInitSucess:" + isInitSuccess + ", intercept fail," +
                        "response:" + initResponse);
                notifyRefreshListeners(false);
                // The init body is preferred as the error payload; the built 428 body is used only
                // when there is no init body.
                CloudBaseResponse result = buildDeniedResponse(428);
                if (initResponse != null && initResponse.body() != null) {
                    result = initResponse.body();
                }
                Response deniedResponse = buildJsonResponse(originalRequest, result);
                response.close();
                return deniedResponse;
            }
        } else {
            try {
                CloudKitLog.info("Interceptor.Code428", Thread.currentThread() + " prepare to wait");
                CountDownLatch latch = new CountDownLatch(1);
                // The waiter is registered before isRefreshing is checked, so a refresh that ends
                // after this check still counts the latch down.
                refreshListeners.add(new RefreshWaiter(latch));
                // Waits at most 20 seconds. A timeout falls through to the current isInitSuccess.
                if (isRefreshing.get()) {
                    latch.await(20, TimeUnit.SECONDS);
                }
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
                Thread.currentThread().interrupt();
                // On interrupt, the interrupt flag is restored and the pending response closed
                // before an InterruptedIOException is thrown, which the IOException signature
                // allows.
                response.close();
                throw new InterruptedIOException("interrupted while waiting for init");
            }
            CloudKitLog.info("Interceptor.Code428", Thread.currentThread() + "other request, after await, waitsize: " + refreshListeners.size() + ", isInitSucess: " + isInitSuccess.get());
            if (isInitSuccess.get()) {
                CloudKitLog.info("Interceptor.Code428", Thread.currentThread() + "other request retry same request");
                request = signRequest(originalRequest);
                response.close();
                return realChain.proceed(request);
            } else {
                CloudKitLog.info("Interceptor.Code428", Thread.currentThread() + "other request init failed, not retry, return initResponse:" + initResponse);
                CloudBaseResponse result = buildDeniedResponse(428);
                if (initResponse != null && initResponse.body() != null) {
                    result = initResponse.body();
                }
                Response deniedResponse = buildJsonResponse(originalRequest, result);
                response.close();
                return deniedResponse;
            }
        }
    }

    /**
     * Adds the current CLOUD-KIT-SCHR token, a fresh timestamp, and a signature computed over the
     * given request with that timestamp.
     */
    public final Request signRequest(Request request) {
        String timestamp = String.valueOf(BrowseReceiver.getTimestamp());
        Request.Builder builder = request.newBuilder();
        builder.header("CLOUD-KIT-SCHR", CloudHeaderInterceptor.schrToken);
        builder.header("CLOUD-KIT-TIMESTAMP", timestamp);
        builder.header("CLOUD-KIT-SIGN", CloudHeaderInterceptor.signRequest(request, timestamp));
        return builder.build();
    }

    public final void notifyRefreshListeners(boolean isSuccess) {
        try {
            // The CopyOnWriteArrayList iterator walks a snapshot, so a RefreshWaiter removing
            // itself during the call does not disturb the loop.
            Iterator<RefreshListener> iterator = refreshListeners.iterator();
            while (iterator.hasNext()) {
                RefreshListener listener = iterator.next();
                listener.onRefreshed(isSuccess);
            }
        } catch (Throwable throwable) {
            // A listener failure is logged, not rethrown, so it never fails the request doing the
            // refresh.
            CloudKitLog.error("Interceptor.Code428", Thread.currentThread() + " triggerRefreshListener exception " + throwable.getMessage());
        }
    }

    public final CloudBaseResponse<String> buildDeniedResponse(int denied) {
        // The code is fixed at 428 whatever value is passed in, and data is left null.
        CloudBaseResponse<String> result = new CloudBaseResponse<>();
        result.code = 428;
        result.data = null;
        result.errmsg = "init failed, client denied, code: 428";
        return result;
    }
}

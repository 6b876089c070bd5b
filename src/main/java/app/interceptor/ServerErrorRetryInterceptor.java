/*
 * Re-sends a request while the server answers with a retryable error, if a retry annotation allows
 * it. The annotation comes from the service interface's class and is overridden by one returned
 * from CloudHelper.findAnnotation; retries run only when its retryTypes contain "2". A response is
 * retryable on HTTP 504 or when its parsed body code is 9500, 9504 or 9521, and the wait grows
 * linearly between attempts.
 */
package app.interceptor;

import app.compat.CloudHelper;
import app.cloud.CloudKitLog;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRetry;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;
import retrofit2.Invocation;

public final class ServerErrorRetryInterceptor extends PreParseInterceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request();
        CloudRetry retryAnnotation = null;
        if (request != null) {
            // The Retrofit Invocation tag links the request to the interface method, whose
            // declaring class may carry a class-level CloudRetry.
            Invocation tag = request.tag(Invocation.class);
            Method method = tag.method();
            Class<?> clazz = method.getDeclaringClass();
            if (clazz != null) {
                Annotation[] annotations = clazz.getDeclaredAnnotations();
                for (Annotation annotation : annotations) {
                    Class<? extends Annotation> theAnnotationType = annotation.annotationType();
                    if (theAnnotationType.equals(CloudRetry.class)) {
                        retryAnnotation = (CloudRetry) annotation;
                        break;
                    }
                }
            }
        }
        CloudRetry methonRetryAnnotation = CloudHelper.findAnnotation(request, CloudRetry.class);
        if (methonRetryAnnotation != null) {
            retryAnnotation = methonRetryAnnotation;
        }
        // The first call always happens, and the retry conditions are checked only on its result.
        okhttp3.Response response = realChain.proceed(request);
        if (!canRetry(request, retryAnnotation)) {
            return response;
        }
        int retryCount = retryAnnotation.maxRetryCount();
        int currentTryCount = 0;
        long retryInterval = retryAnnotation.retryInterval();
        try {
            // With maxRetryCount 3 the request runs at most four times; a retryCount of zero
            // returns the first response unchanged.
            while (currentTryCount < retryCount && isRetryableResponse(request, response)){
                currentTryCount++;
                // This gives linear backoff: an interval of 500 ms gives waits of 500, 1000 and
                // 1500 ms.
                Thread.sleep(currentTryCount * retryInterval);
                // The previous response is closed before it is replaced, since only the last one
                // is returned to the caller.
                response.close();
                CloudKitLog.warn("CloudKitIOServerErrorInterceptor", "try currentTryCount:" + currentTryCount + ", url:" + request.url());
                response = realChain.proceed(request);
            }
        } catch (InterruptedException ie) {
            CloudKitLog.error("CloudKitIOServerErrorInterceptor", "intercept try exception " + ie + ", msg:" + ie.getMessage());
            // Restoring the interrupt flag lets callers see the interruption, and the last
            // response received is still returned.
            Thread.currentThread().interrupt();
        }
        return response;
    }

    public final boolean isRetryableResponse(Request request, okhttp3.Response httpResponse) {
        int code = httpResponse.code();
        if (code == 504) {
            CloudKitLog.error("CloudKitIOServerErrorInterceptor", "http rsp code serverError 504");
            return true;
        }
        // parseResponse reads a buffered clone of the body, so a response that is not retried can
        // still be read downstream.
        CloudBaseResponse p = this.parseResponse(httpResponse, new ResponseTypeToken().getType());
        if (p == null) {
            CloudKitLog.error("CloudKitIOServerErrorInterceptor", "objResponse is null");
            return false;
        }
        boolean r =
                p.code == 9500
                || p.code == 9504
                || p.code == 9521;
        if (r) {
            CloudKitLog.error("CloudKitIOServerErrorInterceptor", "http rsp body code:" + p.code);
        }
        return r;
    }

    private boolean canRetry(Request request, CloudRetry retryAnnotation) {
        if (retryAnnotation == null) {
            return false;
        }

        String[] retryTypes = retryAnnotation.retryTypes();
        boolean canRetry = false;
        for (String retryType : retryTypes) {
            if (retryType.equals("2")) {
                canRetry = true;
                break;
            }
        }

        return canRetry;
    }
}

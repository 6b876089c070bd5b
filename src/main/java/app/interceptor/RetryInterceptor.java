/*
 * Retries requests marked with CloudRetry when they fail with a network exception. It waits
 * retryInterval milliseconds before each extra attempt, for at most maxRetryCount extra attempts.
 * A returned response, successful or not, stops the retries; only exceptions lead to another try.
 * Requests without the annotation make a single call.
 */
package app.interceptor;

import app.cloud.CloudKitLog;
import app.compat.CloudHelper;
import app.util.NetworkStateMonitor;
import com.heytap.cloudkit.libcommon.netrequest.CloudNetworkException;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRetry;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

import java.io.IOException;
import java.io.InterruptedIOException;

public final class RetryInterceptor implements Interceptor {
    /**
     * Looks for retry type "1" and, at the first match, retries only network exceptions. Without
     * that type nothing is retried.
     */
    public final boolean shouldRetry(CloudRetry annotation, Exception e) {
        String[] mRetryTypes = annotation.retryTypes();
        for (String retryType : mRetryTypes) {
            if (retryType.equals("1")) {
                return CloudNetworkException.isNetworkException(e);
            }
        }
        return false;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Interceptor.Chain realChain = chain;
        Request request = realChain.request();
        CloudRetry retry = CloudHelper.findAnnotation(request, CloudRetry.class);
        if (retry == null) {
            return realChain.proceed(request);
        }
        Exception lastException = null;
        Response response = null;
        boolean needRetry;
        try {
            response = realChain.proceed(request);
            // A non-2xx response from the first attempt is returned as is, because retrying
            // follows only exceptions.
            if (response.isSuccessful()) {
                return response;
            }
            needRetry = false;
        } catch (Exception e) {
            needRetry = shouldRetry(retry, e);
            if (!needRetry) {
                throw e;
            }
        }
        if (!needRetry) {
            return response;
        }
        if (response != null) {
            response.close();
        }
        Response retryResponse = null;
        boolean continueRetry = true;
        // Example: maxRetryCount 3 and retryInterval 2000 allow at most three more calls, each
        // after a 2,000 ms sleep, so up to 6,000 ms of waiting.
        for (int retryNum = 1; continueRetry && retryNum <= retry.maxRetryCount(); retryNum++) {
            try {
                // From the second retry on, a network state of 0 stops retrying without sleeping.
                if (retryNum > 1 && NetworkStateMonitor.getInstance().networkState == 0) {
                    continueRetry = false;
                    CloudKitLog.error("Interceptor.HttpRetry", "NetWork is DisConnected no need to retry");
                    break;
                }
                String retryInfo = "mRetryInterval:" + retry.retryInterval() + " retryNum:" + retryNum;
                CloudKitLog.info("Interceptor.HttpRetry", "intercept wait for try " + retryInfo);
                Thread.sleep(retry.retryInterval());
                CloudKitLog.info("Interceptor.HttpRetry", "intercept try " + retryInfo);
                if (retryResponse != null) {
                    retryResponse.close();
                }
                retryResponse = realChain.proceed(request);
                // Any response ends the loop, even an unsuccessful one.
                continueRetry = false;
            } catch (InterruptedException e) {
                CloudKitLog.error("Interceptor.HttpRetry", "intercept retry interruptedException retryNum:" + retryNum + " " + e.getMessage());
                // Restores the interrupt flag, then turns the interruption into an
                // InterruptedIOException, which fits the IOException contract of intercept.
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("retry interrupted");
            } catch (Exception e) {
                lastException = e;
                CloudKitLog.error("Interceptor.HttpRetry", "intercept retry exception retryNum:" + retryNum + " " + e.getMessage());
                continueRetry = shouldRetry(retry, lastException);
                if (!continueRetry) {
                    throw e;
                }
            }
        }
        // Retries ended on a network failure: surface it instead of an empty result.
        if (retryResponse == null && lastException instanceof IOException) {
            throw (IOException) lastException;
        }
        return retryResponse;
    }
}

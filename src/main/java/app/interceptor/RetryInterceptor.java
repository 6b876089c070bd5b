package app.interceptor;

import app.cloud.CloudKitLog;
import app.compat.CloudHelper;
import app.util.NetworkStateMonitor;
import com.heytap.cloudkit.libcommon.netrequest.CloudNetworkException;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRetry;
import hn.c0_2;
import hn.v_2;
import hn.y_2;
import mn.f_2;

import java.io.IOException;

/**
 * Retries requests that carry CloudRetry, waiting retryInterval before each try.
 */
public final class RetryInterceptor implements v_2 {
    public final boolean shouldRetry(CloudRetry annotation, Exception e) {
        String[] mRetryTypes = annotation.retryTypes();
        for (String retryType : mRetryTypes) {
            // Only retry type "1" enables retries, and then only for exceptions that
            // CloudNetworkException counts as network errors.
            if (retryType.equals("1")) {
                return CloudNetworkException.isNetworkException(e);
            }
        }
        return false;
    }

    @Override
    public final c0_2 intercept(v_2.a_2 chain) throws IOException {
        f_2 realChain = (f_2) chain;
        y_2 request = realChain.f;
        CloudRetry retry = (CloudRetry) CloudHelper.getRequestAnnotation(request, CloudRetry.class);
        if (retry == null) {
            return realChain.c(request);
        }
        Exception lastException = null;
        c0_2 response = null;
        boolean needRetry;
        try {
            response = realChain.c(request);
            // Any response from the first try is returned as is. Only an exception can lead to
            // retries.
            if (response.i()) {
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
        c0_2 retryResponse = null;
        boolean continueRetry = true;
        for (int retryNum = 1; continueRetry && retryNum <= retry.maxRetryCount(); retryNum++) {
            try {
                // The network check is skipped before the first retry, so one retry always runs
                // when maxRetryCount is at least 1.
                if (retryNum > 1 && NetworkStateMonitor.getInstance().state == 0) {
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
                retryResponse = realChain.c(request);
                // Any response ends the loop, whatever its status.
                continueRetry = false;
            } catch (InterruptedException e) {
                CloudKitLog.error("Interceptor.HttpRetry", "intercept retry interruptedException retryNum:" + retryNum + " " + e.getMessage());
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
        if (lastException instanceof IOException) {
            throw (IOException) lastException;
        }
        // Null when no attempt produced a response and no IOException was recorded.
        return retryResponse;
    }
}

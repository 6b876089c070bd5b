/*
 * Blocks requests during a client-forbidden window set in
 * CloudSdkSettings.serverConfig.clientForbidden, answering locally with a JSON error instead of
 * calling the network. Requests marked force-allow, either by annotation or by
 * CloudHeaderInterceptor.forceAllow, pass whatever the window.
 */
package app.interceptor;

import app.cloud.CloudKitLog;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import config.CloudSdkSettings;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public final class DeniedTimeInterceptor extends JsonResponseInterceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Interceptor.Chain realChain = chain;
        Request request = realChain.request();
        boolean isForceAllow = isForceAllow(request);
        boolean isUserForceMark = CloudHeaderInterceptor.forceAllow;
        long currentTime = System.currentTimeMillis();
        // With no server config or no forbidden block, both bounds are 0. The window is then only
        // the instant 0 and never matches the current time. Both bounds are inclusive.
        long beginTime = CloudSdkSettings.serverConfig != null && CloudSdkSettings.serverConfig.clientForbidden != null ? CloudSdkSettings.serverConfig.clientForbidden.startTime : 0L;
        long endTime = CloudSdkSettings.serverConfig != null && CloudSdkSettings.serverConfig.clientForbidden != null ? CloudSdkSettings.serverConfig.clientForbidden.endTime : 0L;
        boolean isInDeniedDuration = currentTime >= beginTime && currentTime <= endTime;
        CloudKitLog.info("Interceptor.DeniedTime", "isForceAllow :" + isForceAllow + ", isUserForceMark:" + isUserForceMark + ", isInDeniedDuration:" + isInDeniedDuration + ", begin：" + beginTime + ", end:" + endTime + ", curr:" + currentTime);
        if (isForceAllow || isUserForceMark || !isInDeniedDuration) {
            CloudKitLog.info("Interceptor.DeniedTime", "not intercept");
            return realChain.proceed(request);
        }
        // The retry delay is the window length plus a random jitter from 0 to just under 4 hours
        // (14,400,000 ms), so blocked clients do not all retry at the same moment. E.g. start
        // 1,000, end 61,000 and jitter 5,000 give 65,000 ms.
        long delayRetryTime = ((CloudSdkSettings.serverConfig == null || CloudSdkSettings.serverConfig.clientForbidden == null) ? 0L : CloudSdkSettings.serverConfig.clientForbidden.endTime) + new Random().nextInt((int) TimeUnit.HOURS.toMillis(4L));
        long deniedStartTime = (CloudSdkSettings.serverConfig == null || CloudSdkSettings.serverConfig.clientForbidden == null) ? 0L : CloudSdkSettings.serverConfig.clientForbidden.startTime;
        CloudBaseResponse<String> deniedTimeResponse = new CloudBaseResponse<>();
        deniedTimeResponse.code = 100001;
        deniedTimeResponse.data = null;
        deniedTimeResponse.errmsg = "in server deny duration time";
        deniedTimeResponse.delayRetryTime = delayRetryTime - deniedStartTime;
        // The response is built here, so the chain below this interceptor, the network included,
        // is not reached.
        Response response = buildJsonResponse(request, deniedTimeResponse);
        CloudKitLog.info("Interceptor.DeniedTime", "intercept !!!!!!!!! :" + deniedTimeResponse.toString());
        return response;
    }
}

/*
 * Applies per-URL back-off requested by the server. When a response body carries code 429, the URL
 * is blocked locally for the number of milliseconds in the body's data. Later calls to that URL
 * get a local 100002 response with the remaining wait instead of reaching the network. The static
 * map holds the blocks across all instances and threads. Force-allowed requests pass an active
 * block without clearing it.
 */
package app.interceptor;

import app.cloud.CloudKitLog;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public final class RateLimitInterceptor extends JsonResponseInterceptor {
    // Urls limited after the server answered 429, keyed by url.
    public static ConcurrentHashMap<String, LimitEntry> limitMap = new ConcurrentHashMap();

    /**
     * startMillis is when the 429 arrived and durationMillis is the server's wait, so the block
     * ends at their sum.
     */
    public static final class LimitEntry {
        public long startMillis;
        public long durationMillis;
    }

    public final CloudBaseResponse<String> buildLimitResponse(int code, long retryTime) {
        CloudBaseResponse<String> limitResponse = new CloudBaseResponse<>();
        limitResponse.code = code;
        limitResponse.data = null;
        limitResponse.errmsg = "request too frequently, still in delay duration, please retry after " + retryTime + " millseconds";
        limitResponse.delayRetryTime = retryTime;
        return limitResponse;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Interceptor.Chain realChain = chain;
        Request request = realChain.request();
        // The key is the full URL text including any query, so the same path with different
        // parameters is tracked separately.
        String url = request.url().toString();
        boolean isForceAllow = isForceAllow(request);
        boolean isUserForceMark = CloudHeaderInterceptor.forceAllow;
        LimitEntry entry = limitMap.get(url);
        if (entry != null) {
            long limitStartMillis = entry.startMillis;
            long limitDurationMillis = entry.durationMillis;
            long currentMillis = System.currentTimeMillis();
            // Example: a block starting at 10,000 for 30,000 ms is active until 40,000. A call at
            // 28,000 is answered locally with 12,000 ms left.
            boolean isInDelayDuration = limitStartMillis + limitDurationMillis > currentMillis;
            CloudKitLog.info("Interceptor.Code429", "Url in limitMap, isForceAllow:" + isForceAllow + "  isUserForceMark:" + isUserForceMark + "  isInDelayDuration:" + isInDelayDuration);
            if (isForceAllow || isUserForceMark || !isInDelayDuration) {
                if (!isInDelayDuration) {
                    // The two-argument remove drops the entry only if it is still the one read
                    // here, so a newer block stored by another thread in the meantime is kept.
                    limitMap.remove(url, entry);
                    CloudKitLog.info("Interceptor.Code429", "removed in limitmap: " + url);
                }
            } else {
                CloudBaseResponse<String> limitResponse = buildLimitResponse(100002, (limitStartMillis + limitDurationMillis) - System.currentTimeMillis());
                Response response = buildJsonResponse(request, limitResponse);
                CloudKitLog.info("Interceptor.Code429", "return locallimitResponse:" + limitResponse.toString());
                return response;
            }
        }
        Response serverResponse = realChain.proceed(request);
        ObjectResponseType type = new ObjectResponseType();
        CloudBaseResponse<Object> responseBody = parseResponse(serverResponse, type.getType());
        // The body's code field decides, not the HTTP status. Any other code, or a body that does
        // not parse, returns the server response as is.
        if (responseBody == null || responseBody.code != 429) {
            CloudKitLog.info("Interceptor.Code429", "not intercept");
            return serverResponse;
        }
        LongResponseType longType = new LongResponseType();
        CloudBaseResponse<Long> longResponse = parseResponse(serverResponse, longType.getType());
        LimitEntry newentry = new LimitEntry();
        long durationMillis = 0;
        // A missing data value gives a duration of 0, so the next call finds the block already
        // over and removes it.
        if (longResponse != null && longResponse.data != null) {
            durationMillis = longResponse.data.longValue();
        }
        newentry.durationMillis = durationMillis;
        newentry.startMillis = System.currentTimeMillis();
        limitMap.put(url, newentry);
        CloudBaseResponse<String> limitResponse = buildLimitResponse(429, newentry.durationMillis);
        Response builtResponse = buildJsonResponse(request, limitResponse);
        // The server response is closed once the local replacement is built, releasing its
        // resources.
        serverResponse.close();
        CloudKitLog.info("Interceptor.Code429", "Server return 429 prepare to limit:" + url + "  limitStartTime:" + newentry.startMillis + "  limitDuration:" + newentry.durationMillis);
        return builtResponse;
    }
}

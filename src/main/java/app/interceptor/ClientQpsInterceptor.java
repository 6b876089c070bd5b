/*
 * Limits how many requests leave the client within a sliding time window, using a list of
 * admission times in milliseconds with the oldest at index 0. intercept reads the limit from
 * server config. Under a shared lock it asks checkExceeded whether the window is full; if not, it
 * trims old entries with removeExpired and appends the current time. A rejected request never
 * reaches the network and gets a built JSON error body from buildJsonResponse instead. Subclasses
 * swap the config, tag and list by overriding getMaxCount, getTimeWindow, getTag and
 * getRequestTimes.
 */
package app.interceptor;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import app.cloud.CloudKitLog;
import config.CloudSdkSettings;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Qps 拦截器
 */
public class ClientQpsInterceptor extends JsonResponseInterceptor {

    /**
     * Admission times in milliseconds, appended in arrival order so index 0 is the oldest. The
     * field is static, so every instance of this class shares one list, while LogQpsInterceptor
     * points getRequestTimes at a list of its own.
     */
    public static volatile CopyOnWriteArrayList<Long> requestTimes = new CopyOnWriteArrayList<>();
    /**
     * Static and not replaced by subclasses, so this limiter and LogQpsInterceptor serialize on
     * the same monitor.
     */
    public static Object lock = new Object();

    /**
     * Returns the configured request count per window, or 0 when the server config or its
     * clientQps entry is absent; 0 turns limiting off in intercept and in checkExceeded.
     */
    public int getMaxCount() {
        if (CloudSdkSettings.serverConfig != null && CloudSdkSettings.serverConfig.clientQps != null) {
            return CloudSdkSettings.serverConfig.clientQps.count;
        }
        return 0;
    }

    /**
     * Window length, compared against differences of System.currentTimeMillis values and so read
     * as milliseconds; 0 when the config is absent.
     */
    public long getTimeWindow() {
        if (CloudSdkSettings.serverConfig != null && CloudSdkSettings.serverConfig.clientQps != null) {
            return CloudSdkSettings.serverConfig.clientQps.time;
        }
        return 0;
    }

    /**
     * 根据当前时间checkpreRequestTime是否过期
     *
     * @param currRequestTime 当前时间
     * @return 是超过，true
     * 不超过 false
     */
    public final boolean checkExceeded(long currRequestTime) {
        // Reports a full window only when the list already holds at least the limit and the oldest
        // entry is younger than the window.
        long clientQpsTime = getTimeWindow();
        int clientQpsCount = getMaxCount();
        int listSize = getRequestTimes().size();
        boolean isExceedCount = false;
        // Example: limit 3, window 1000, list [100, 400, 900]. At 1050 the gap to 100 is 950, so
        // the request is over the limit; at 1200 the gap is 1100 and the request is admitted.
        if (listSize >= clientQpsCount && clientQpsCount > 0) {
            long preRequestTime = getRequestTimes().get(0);
            long timeGap = currRequestTime - preRequestTime;
            if (timeGap < clientQpsTime) {
                isExceedCount = true;

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(Thread.currentThread())
                        .append(", match qps ")
                        .append(", set ExceedCount true")
                        .append(", currRequestTime:").append(currRequestTime)
                        .append(", preRequestTim").append(preRequestTime)
                        .append(", timeGap:").append(timeGap)
                        .append(", clientQpsTime:").append(clientQpsTime);
                CloudKitLog.info(getTag(), stringBuilder.toString());
            } else {
                CloudKitLog.info(getTag(), Thread.currentThread() + ", match qps , not exceed!" + timeGap);
            }
        }
        return isExceedCount;
    }

    /**
     * remove过期的数据
     *
     * @param currRequestTime 当前请求时间
     */
    public final void removeExpired(long currRequestTime) {
        // Walks from the newest entry back to the oldest and stops at the first one at least a
        // window old. That entry and every entry before it are dropped, which relies on the list
        // being in time order.
        long clientQpsTime = getTimeWindow();

        int toRemovedIndex;
        for (toRemovedIndex = getRequestTimes().size() - 1; toRemovedIndex >= 0; toRemovedIndex--) {
            long timeGap = currRequestTime - getRequestTimes().get(toRemovedIndex);
            boolean isExceedGap = timeGap >= clientQpsTime;
            if (toRemovedIndex == 0 || getRequestTimes().size() - 1 == toRemovedIndex) {
                CloudKitLog.info(getTag(), Thread.currentThread() + ", isTimeExceedGap:" + isExceedGap + ", index: " + toRemovedIndex + ", timeGap:" + timeGap);
            }
            if (isExceedGap) {
                CloudKitLog.info(getTag(), Thread.currentThread() + "break, isExceedGap:" + isExceedGap + ", &index: " + toRemovedIndex + ", timeGap:" + timeGap);
                break;
            }
        }
        CloudKitLog.info(getTag(), Thread.currentThread() + ", finalToRemovedIndex:" + toRemovedIndex);
        //[0,toInline);
        int toInline = toRemovedIndex + 1;
        // The loop ends at -1 when no entry has aged out, so nothing is removed. Example: window
        // 1000, list [100, 400, 900], time 1450: index 2 has gap 550, index 1 has gap 1050 and
        // stops the loop, so [0, 2) is removed and [900] remains.
        if (toRemovedIndex >= 0) {
            if (toRemovedIndex < getRequestTimes().size()) {
                List<Long> toRemoved = getRequestTimes().subList(0, toInline);
                getRequestTimes().removeAll(toRemoved);
                CloudKitLog.info(getTag(), Thread.currentThread() + "list has toRemoved [0~" + toInline + ") nowsize is: " + getRequestTimes().size());
            }
        }
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Interceptor.Chain realChain = chain;
        Request request = realChain.request();

        // Per-request bypass decided by the parent class; the static
        // CloudHeaderInterceptor.forceAllow flag acts as a second, global bypass.
        boolean isForceAllow = isForceAllow(request);
        boolean isUserForceMark = CloudHeaderInterceptor.forceAllow;

        long currRequestTime = System.currentTimeMillis();
        boolean isExceedCount = false;
        boolean isUserForceMarkForLimit = CloudHeaderInterceptor.forceAllow;
        int clientQpsCount = getMaxCount();
        boolean isRecorded = false;

        try {
            // The lock is taken whenever limiting is on, so the check and the record of an
            // admitted request happen together. A count of 0 or either
            // force-allow flag bypasses limiting.
            if (clientQpsCount > 0 && !isForceAllow && !isUserForceMarkForLimit) {
                CloudKitLog.info(getTag(), Thread.currentThread() + ", match qps , isForceAllow:" + isForceAllow + ", isUserForceMark:" + isUserForceMarkForLimit + ", listSize: " + getRequestTimes().size() + ", clientQpsCount:" + clientQpsCount);
                synchronized (lock) {
                    // Re-checked inside the lock because other threads may have added entries
                    // after the unlocked size was logged.
                    if (getRequestTimes().size() >= clientQpsCount && clientQpsCount > 0 && !isForceAllow && !isUserForceMarkForLimit) {
                        CloudKitLog.info(getTag(), Thread.currentThread() + ",got lock!!!, match qps , isForceAllow:" + isForceAllow + ", isUserForceMark:" + isUserForceMarkForLimit + ", listSize: " + getRequestTimes().size() + ", clientQpsCount:" + clientQpsCount);
                        isExceedCount = checkExceeded(currRequestTime);
                    }
                    CloudKitLog.info(getTag(), Thread.currentThread() + ", isExceedCount：" + isExceedCount);
                    // Expired entries are trimmed whenever the request is admitted, and the
                    // request time is recorded under the same lock.
                    if (!isExceedCount) {
                        removeExpired(currRequestTime);
                        getRequestTimes().add(currRequestTime);
                        isRecorded = true;
                    }
                }
            }
        } catch (Exception e) {
            // A failure here is only logged. The request then goes on with whatever isExceedCount
            // held, and the else branch below records its time if it was not recorded yet.
            CloudKitLog.info(getTag(), Thread.currentThread() + ", error:" + e.getMessage());
        }

        CloudKitLog.info(getTag(), Thread.currentThread() + ", release lock or never unlock, isForceAllow:" + isForceAllow + ", isUserForceMark:" + isUserForceMark + ", isExceedCount:" + isExceedCount + ", listSize: " + getRequestTimes().size() + ", currRequestTime:" + currRequestTime + ", clientQpsTime:" + getTimeWindow());

        if (!isForceAllow && !isUserForceMark && isExceedCount) {
            CloudKitLog.info(getTag(), Thread.currentThread() + "intercept!!!!!!!!!");
            CloudBaseResponse<String> errorResponse = new CloudBaseResponse<>();
            // Code 100000 in the JSON body marks a client-side rate rejection. The request is not
            // passed down the chain, so no network call is made.
            errorResponse.code = 100000;
            errorResponse.data = null;
            errorResponse.errmsg = "request too frequently, client qps limit";
            return buildJsonResponse(request, errorResponse);
        } else {
            try {
                synchronized (lock) {
                    // Every admitted request is recorded before it proceeds while limiting is on,
                    // force-allowed ones included.
                    if (!isRecorded && clientQpsCount > 0) {
                        getRequestTimes().add(currRequestTime);
                    }
                }
            } catch (Exception e) {
                CloudKitLog.info(getTag(), Thread.currentThread() + ", addError:" + e.getMessage());
            }
            // The chain proceeds outside the lock, so a slow network call does not hold other
            // requests at the admission check.
            Response proceed = realChain.proceed(request);
            CloudKitLog.info(getTag(), Thread.currentThread() + "not intercept");
            return proceed;
        }
    }

    public String getTag() {
        return "Interceptor.ClientQps";
    }

    /**
     * Every list access in this class goes through this getter, which lets a subclass keep a
     * separate window.
     */
    public CopyOnWriteArrayList<Long> getRequestTimes() {
        return requestTimes;
    }

}

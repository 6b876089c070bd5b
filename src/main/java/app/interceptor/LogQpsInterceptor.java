/*
 * Applies the same sliding-window limit as ClientQpsInterceptor, but takes its limits from the
 * clientLogQps config entry and uses its own log tag and timestamp list. The inherited static lock
 * is still shared with the parent limiter.
 */
package app.interceptor;

import java.util.concurrent.CopyOnWriteArrayList;

import config.CloudSdkSettings;

public final class LogQpsInterceptor extends ClientQpsInterceptor {
    /**
     * Static and separate from the parent's requestTimes, so all instances of this class count
     * into one window of their own.
     */
    public static volatile CopyOnWriteArrayList<Long> requestTimes2 = new CopyOnWriteArrayList<>();

    @Override
    public final int getMaxCount() {
        if (CloudSdkSettings.serverConfig != null && CloudSdkSettings.serverConfig.clientLogQps != null) {
            return CloudSdkSettings.serverConfig.clientLogQps.count;
        }
        return 0;
    }

    @Override
    public final long getTimeWindow() {
        if (CloudSdkSettings.serverConfig != null && CloudSdkSettings.serverConfig.clientLogQps != null) {
            return CloudSdkSettings.serverConfig.clientLogQps.time;
        }
        return 0;
    }

    @Override
    public final String getTag() {
        return "Interceptor.LogQps";
    }

    @Override
    public final CopyOnWriteArrayList<Long> getRequestTimes() {
        return requestTimes2;
    }
}

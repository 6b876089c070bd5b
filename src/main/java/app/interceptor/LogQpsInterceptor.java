package app.interceptor;

import java.util.concurrent.CopyOnWriteArrayList;

import config.Logger2;

/**
 * Limits log requests apart from other client traffic, with its own timestamp list, window and
 * count, but it shares ClientQpsInterceptor's static lock.
 */
public final class LogQpsInterceptor extends ClientQpsInterceptor {
    public static volatile CopyOnWriteArrayList<Long> requestTimes2 = new CopyOnWriteArrayList<>();

    @Override
    public final int getMaxCount() {
        // Missing log config gives 0, which turns this limit off.
        if (Logger2.serverConfig != null && Logger2.serverConfig.clientLogQps != null) {
            return Logger2.serverConfig.clientLogQps.count;
        }
        return 0;
    }

    @Override
    public final long getTimeWindow() {
        if (Logger2.serverConfig != null && Logger2.serverConfig.clientLogQps != null) {
            return Logger2.serverConfig.clientLogQps.time;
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

package app.fenvenia;

import app.cloud.CloudKitLog;
import app.interceptor.LoggingInterceptor;

/**
 * Sends every interceptor log line to CloudKitLog under tag "Net".
 */
public final class NetLogger implements LoggingInterceptor.Logger {
    @Override
    public final void log(String message) {
        CloudKitLog.info("Net", message);
    }
}

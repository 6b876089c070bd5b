/*
 * Lazy initializer behind ApiFactory.loggingInterceptor. It builds an interceptor that sends each
 * log line to AppLogger under the ApiFactory tag.
 */
package network;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import util.AppLogger;

import okhttp3.logging.HttpLoggingInterceptor;

public final class LoggingInterceptorInitializer extends Lambda<HttpLoggingInterceptor> implements Function0<HttpLoggingInterceptor> {
    public static final LoggingInterceptorInitializer INSTANCE = new LoggingInterceptorInitializer();

    @Override
    public HttpLoggingInterceptor invoke() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(LoggingInterceptorInitializer::log);
        // BODY logs request and response lines, headers and full bodies.
        loggingInterceptor.level(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }


    public static void log(String msg) {
        AppLogger.logger.log("ApiFactory", msg);
    }

    public LoggingInterceptorInitializer() {
        // Arity 0 matches Function0: invoke takes no arguments.
        super(0);
    }
}

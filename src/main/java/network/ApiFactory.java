/*
 * Holds the shared logging interceptor and OkHttpClient. Each is built by its initializer on the
 * first getValue and then reused by every later caller.
 */
package network;

import kotlin.Lazy;
import kotlin.LazyKt;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class ApiFactory {
    /**
     * 实例对象
     */
    public static final ApiFactory instance = new ApiFactory();

    // 日志拦截器
    public static final Lazy<HttpLoggingInterceptor> loggingInterceptor = LazyKt.lazy(LoggingInterceptorInitializer.INSTANCE);

    public static final Lazy<OkHttpClient> okHttpClient = LazyKt.lazy(OkHttpClientInitializer.INSTANCE);
}

/*
 * Lazy initializer behind ApiFactory.okHttpClient. It builds the client with the shared logging
 * interceptor attached.
 */
package network;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class OkHttpClientInitializer extends Lambda<OkHttpClient> implements Function0<OkHttpClient> {
    public static final OkHttpClientInitializer INSTANCE = new OkHttpClientInitializer();

    @Override
    public OkHttpClient invoke() {
        // Reading the lazy value creates the interceptor on first use, so both initializers share
        // one instance.
        final HttpLoggingInterceptor loggingInterceptor = ApiFactory.loggingInterceptor.getValue();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The six-second limit covers each whole call, from connecting to reading the response,
        // not a single stage.
        builder.callTimeout(6L, TimeUnit.SECONDS);

        // 添加日志拦截器
        builder.addInterceptor(loggingInterceptor);
        return builder.build();
    }

    public OkHttpClientInitializer() {
        super(0);
    }
}

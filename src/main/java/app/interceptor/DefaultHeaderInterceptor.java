package app.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the JSON accept and content headers on every cloud request that does not set its own.
 */
public final class DefaultHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        if (request.header("Accept") == null) {
            builder.header("Accept", "application/json");
        }
        if (request.header("Content-Type") == null) {
            builder.header("Content-Type", "application/json; charset=UTF-8");
        }
        return chain.proceed(builder.build());
    }
}

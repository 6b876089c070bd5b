/*
 * Builds OkHttpClient instances with fixed timeouts, a HeyConfig applied by reflection, the
 * caller's interceptors in list order, an optional speed limit found by reflection, and an
 * optional connection pool sized from server settings.
 */
package app.fenvenia;

import com.heytap.okhttp.extension.HeyConfig;

import app.compat.CloudHelper;
import app.dbutil.CursorUtils;
import util.StringBuilders;
import config.CloudSdkSettings;

import okhttp3.Interceptor;
import okhttp3.ConnectionPool;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class CloudOkHttpCreator {

    public static final class ClientConfig {
        public Object config;
    }
    public static OkHttpClient createClient(ClientConfig config, List<Interceptor> interceptors, boolean enableSpeedLimit, boolean maxIdleConnection) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Connecting may take up to 30 seconds; reads and writes may each take up to 40 seconds.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(40, TimeUnit.SECONDS);
        builder.readTimeout(40, TimeUnit.SECONDS);


        try {
            // Hand the HeyConfig to the builder's "config" method by reflection
            CloudHelper.invokeMethod(builder,
                    "config", new Class<?>[]{HeyConfig.class}, new Object[]{config.config});
        } catch (Exception e) {
            // A missing HeyConfig class is tolerated and only printed; any other failure to apply
            // it aborts client creation with IllegalStateException.
            if (!(e instanceof ClassNotFoundException)
                    && !(e.getCause() instanceof ClassNotFoundException)
                    && !(e.getCause() instanceof NoClassDefFoundError)) {
                throw new IllegalStateException("HeyConfig could not be applied", e);
            }
            e.printStackTrace();
        }

        for (Interceptor httpInterceptor : interceptors) {
            builder.addInterceptor(httpInterceptor);
        }
        // Invokes the first declared Builder method named enableSpeedLimit with true; if no such
        // method exists nothing happens, and a failed invocation is only logged.
        if (enableSpeedLimit) {
            Class<?> clasz = OkHttpClient.Builder.class;
            Method[] methods = clasz.getDeclaredMethods();
            try {
                for (Method method : methods) {
                    if ("enableSpeedLimit".equals(method.getName())) {
                        method.invoke(builder, true);
                        break;
                    }
                }
            } catch (Exception e) {
                CursorUtils.logException(e, StringBuilders.newBuilder("CloudReflectUtil enableSpeedLimit failed, "), "CloudOkHttpCreator");
            }
        }
        // The server's idle limit is used only when it is between 1 and 5. For example, 3 gives a
        // pool keeping up to 3 idle connections for 5 minutes, while 0, 6 or a null serverConfig
        // keeps the default pool.
        if (maxIdleConnection && CloudSdkSettings.serverConfig != null && CloudSdkSettings.serverConfig.maxIoIdleConnections > 0 &&
                CloudSdkSettings.serverConfig.maxIoIdleConnections <= 5) {
            builder.connectionPool(new ConnectionPool(CloudSdkSettings.serverConfig.maxIoIdleConnections, 5, TimeUnit.MINUTES));
        }
        return builder.build();
    }
}

/*
 * Routes each OkHttp logging line to CloudKitLog at info level under the tag Net.
 */
package app.fenvenia;

import app.cloud.CloudKitLog;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public final void log(String message) {
        CloudKitLog.info("Net", message);
    }
}

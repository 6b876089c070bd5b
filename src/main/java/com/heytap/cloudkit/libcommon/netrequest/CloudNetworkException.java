/*
 * Maps a request failure to one of two CloudHttpProxy.ErrorCode values and logs which case
 * matched. NETWORK_ERROR (-5) covers timeouts, unknown hosts, connection, SSL, socket and HTTP/2
 * stream-reset errors, plus certain messages; EXCEPTION (-4) covers everything else.
 * isNetworkException reuses that mapping as a yes-or-no test.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import androidx.annotation.Keep;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.internal.http2.StreamResetException;

import app.cloud.CloudKitLog;

/**
 * 网络异常分析
 */
@Keep
public class CloudNetworkException {

    private static final String TAG = "CloudNetworkException";

    /**
     * network exception
     */
    public static int doException(Throwable e) {
        // The checks run in order and stop at the first match; e must not be null, because
        // getMessage is called on it once the first two tests fail.
        if (e instanceof SocketTimeoutException) {
            CloudKitLog.error(TAG, "--------->SocketTimeoutException");
            return CloudHttpProxy.ErrorCode.NETWORK_ERROR.getError();
        } else if (e instanceof UnknownHostException) {
            CloudKitLog.error(TAG, "--------->UnknownHostException");
            return CloudHttpProxy.ErrorCode.NETWORK_ERROR.getError();
        } else if (e.getMessage() != null
                && (e.getMessage().indexOf("Broken pipe") == 0
                || e.getMessage().contains("Connection reset")
                || e.getMessage().contains("unexpected end of stream on Connection"))) {
            // "Broken pipe" matches only at the start of the message, while the other two phrases
            // match anywhere; for example, an IOException "Connection reset by peer" gives -5 here
            // before any later type test.
            CloudKitLog.error(TAG, "--------->Broken pipe");
            return CloudHttpProxy.ErrorCode.NETWORK_ERROR.getError();
        } else if (e instanceof ConnectException) {
            CloudKitLog.error(TAG, "--------->ConnectException");
            return CloudHttpProxy.ErrorCode.NETWORK_ERROR.getError();
        } else if (e instanceof SSLException) {
            CloudKitLog.error(TAG, "--------->SSLException");
            return CloudHttpProxy.ErrorCode.NETWORK_ERROR.getError();
        } else if (e instanceof StreamResetException) {
            CloudKitLog.error(TAG, "--------->StreamResetException");
            return CloudHttpProxy.ErrorCode.NETWORK_ERROR.getError();
        } else if (e instanceof SocketException) {
            // ConnectException is also a SocketException; it is tested earlier only to get its own
            // log line, since both return -5.
            CloudKitLog.error(TAG, "--------->SocketException");
            return CloudHttpProxy.ErrorCode.NETWORK_ERROR.getError();
        }
        // For example, an IllegalStateException with the message "bad state" falls through to -4.
        CloudKitLog.error(TAG, "send exception msg: " + e.getMessage());
        return CloudHttpProxy.ErrorCode.EXCEPTION.getError();
    }

    /**
     * 网络异常
     *
     * @param e e
     * @return result
     */
    public static boolean isNetworkException(Exception e) {
        // Unlike CloudHttpProxy.execute, this passes e itself rather than its cause, so a network
        // error wrapped in another exception yields false unless its message matches.
        int code = doException(e);
        return code == CloudHttpProxy.ErrorCode.NETWORK_ERROR.getError();

    }
}

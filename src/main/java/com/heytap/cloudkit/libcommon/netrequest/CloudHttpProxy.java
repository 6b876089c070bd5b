/*
 * Runs a Retrofit call synchronously and folds every outcome into one CloudBaseResponse. Its code
 * is either an HTTP status, a server code from the body, or a negative ErrorCode. On a fully
 * successful reply it also copies the response's mgc into the shared static
 * CloudIORouteController.sMgc.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import app.cloud.CloudKitLog;

import route.CloudIORouteController;

import retrofit2.Call;
import retrofit2.Response;

@Keep
public class CloudHttpProxy {

    private static final String TAG = "CloudHttpProxy";

    /**
     * 执行请求
     *
     * @see CloudHttpStatusCode
     */
    public static <T> CloudBaseResponse<T> execute(Call<CloudBaseResponse<T>> apiCall) {
        // A fresh response is used for the early exits where no body is returned.
        CloudBaseResponse<T> response = new CloudBaseResponse<>();
        try {
            Response<CloudBaseResponse<T>> result = apiCall.execute();
            // A non-200 transport status, for example 404, returns code 404 without reading the
            // body.
            if (CloudHttpStatusCode.HTTP_OK != result.code()) {
                response.code = result.code();
                response.errmsg = String.format("HTTP_STATUS code:%s, msg %s", response.code, result.message());
                return response;
            }

            if (result.body() == null) {
                response.code = ErrorCode.RSP_NULL.getError();
                response.errmsg = "response is null";
                return response;
            }

            response = result.body();
            // The body's own code must also be 200; otherwise the body is returned with its errmsg
            // wrapped in a "ServerError" message.
            if (response.code != CloudHttpStatusCode.HTTP_OK) {
                response.errmsg = String.format("ServerError code:%s, msg %s", response.code, response.errmsg);
                return response;
            }

            // mgc is updated only after both status checks pass; an empty mgc leaves the previous
            // static value in place.
            if (!TextUtils.isEmpty(response.mgc)) {
                String newMgc = response.mgc;
                CloudKitLog.info("CloudIORouteController", "setMgc " + "new_mgc:" + newMgc);
                CloudIORouteController.sMgc = newMgc;
            } else {
                CloudKitLog.warn(TAG, "execute rsp mgc is empty");
            }

        } catch (Exception e) {
            // Any earlier body is dropped, and the code comes from the exception's cause when one
            // exists, so a wrapped SocketTimeoutException still maps to -5.
            response = new CloudBaseResponse<>();
            CloudKitLog.error(TAG, "send exception msg: " + e.getMessage());
            response.code = CloudNetworkException.doException(e.getCause() == null ? e : e.getCause());
            response.errmsg = "request is exception msg:" + e.getMessage();

        }

        return response;
    }

    /**
     * 请求错误码
     */
    public enum ErrorCode {
        /**
         * These codes are negative, which keeps them apart from the positive HTTP and server codes
         * that share response.code.
         */
        RSP_NULL(-1), // 请求返回数据为空
        RSP_DATA_NULL(-2), // 返回数据中的data为空
        STOP(-3), // 停止状态
        EXCEPTION(-4), // 请求异常
        NETWORK_ERROR(-5),// 网络问题
        ;
        private final int error;

        ErrorCode(int error) {
            this.error = error;
        }

        public int getError() {
            return error;
        }

    }

}

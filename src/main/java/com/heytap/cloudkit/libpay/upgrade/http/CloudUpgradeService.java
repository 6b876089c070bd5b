/*
 * Declares the Retrofit endpoints behind CloudUpgradeRepository, one method per server path. Each
 * method returns an unexecuted Call whose body is the request bean marked @Body, and it gets back
 * a CloudBaseResponse around the matching response type. Every method carries the same four
 * annotations: POST, CloudNeedEncrypt, CloudForceAllow(true) and CloudCheckToken(true). Paths are
 * relative, so Retrofit resolves them against the base URL of whatever instance builds the
 * service. The interface is package-private, so only code in this package can call it directly.
 */
package com.heytap.cloudkit.libpay.upgrade.http;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudCheckToken;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudForceAllow;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudCancelUnpaidOrderRequest;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudGetFreeSpaceRequest;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudGetUnpaidOrderDetailRequest;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudGetUpgradeActivityRequest;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudSaveOrderRequest;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudUnPaidOrderRequest;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudCancelUnpaidOrderResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetFreeSpaceResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUnpaidOrderDetailResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUpgradeResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudSaveOrderResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudUnPaidOrderResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudUpgradeSpaceResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

interface CloudUpgradeService {

    /**
     * Posts the upgrade-activity request to the activity group endpoint, which is not under the
     * "pay/" prefix the order and package calls use.
     */
    @POST("covid/activity/v1/group/getGroup")
    @CloudNeedEncrypt
    @CloudForceAllow(true)
    @CloudCheckToken(true)
    Call<CloudBaseResponse<CloudGetUpgradeResponse>> getUpgradeActivity(@Body CloudGetUpgradeActivityRequest request);

    /**
     * 空间升级包
     */
    @POST("pay/package/v1/getSpacePackageInfo")
    @CloudNeedEncrypt
    @CloudForceAllow(true)
    @CloudCheckToken(true)
    Call<CloudBaseResponse<CloudUpgradeSpaceResponse>> getSpacePackageInfo();

    /**
     * 获取支付信息
     */
    @POST("pay/package/v1/getPayPageInfo")
    @CloudNeedEncrypt
    @CloudForceAllow(true)
    @CloudCheckToken(true)
    Call<CloudBaseResponse<CloudUpgradeSpaceResponse>> getPayInfo();

    /**
     * 未支付的订单查询
     */
    @POST("pay/order/v1/unpaidOrder")
    @CloudNeedEncrypt
    @CloudForceAllow(true)
    @CloudCheckToken(true)
    Call<CloudBaseResponse<CloudUnPaidOrderResponse>> queryUnPaidOrder(@Body CloudUnPaidOrderRequest request);

    /**
     * 保存订单
     */
    @POST("pay/order/v1/saveOrder")
    @CloudNeedEncrypt
    @CloudForceAllow(true)
    @CloudCheckToken(true)
    Call<CloudBaseResponse<CloudSaveOrderResponse>> saveOrder(@Body CloudSaveOrderRequest request);


    /**
     * Cancels an unpaid order described by the request body; the response type is specific to this
     * call.
     */
    @POST("pay/order/v1/cancelUnpaidOrder")
    @CloudNeedEncrypt
    @CloudForceAllow(true)
    @CloudCheckToken(true)
    Call<CloudBaseResponse<CloudCancelUnpaidOrderResponse>> cancelUnpaidOrder(@Body CloudCancelUnpaidOrderRequest request);

    /**
     * Requests free space from the activity "gift" path, not from the order or package paths.
     */
    @POST("covid/activity/v1/group/gift")
    @CloudNeedEncrypt
    @CloudForceAllow(true)
    @CloudCheckToken(true)
    Call<CloudBaseResponse<CloudGetFreeSpaceResponse>> getFreeSpace(@Body CloudGetFreeSpaceRequest request);

    /**
     * Gets the details of one unpaid order, as opposed to queryUnPaidOrder, which looks up whether
     * such an order exists.
     */
    @POST("pay/order/v1/getUnpaidOrderDetail")
    @CloudNeedEncrypt
    @CloudForceAllow(true)
    @CloudCheckToken(true)
    Call<CloudBaseResponse<CloudGetUnpaidOrderDetailResponse>> getUnpaidOrderDetail(@Body CloudGetUnpaidOrderDetailRequest request);
}

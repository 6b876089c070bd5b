/*
 * Gives callers one static entry point for each upgrade and payment request. Each method looks up
 * a CloudUpgradeService from CloudHelper.getService, builds the matching Retrofit Call and hands
 * it to CloudHttpProxy.execute. That method returns the wrapped CloudBaseResponse. No state is
 * kept between calls, so the methods can be called in any order; the service is looked up again on
 * every call.
 */
package com.heytap.cloudkit.libpay.upgrade.http;

import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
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

import app.compat.CloudHelper;

/**
 * Holds static methods only, and the private constructor stops it from being created.
 */
public class CloudUpgradeRepository {

    private CloudUpgradeRepository() {
        // 禁止外部初始化
    }

    /**
     * Sends the request to the activity "getGroup" endpoint through the service method
     * getUpgradeActivity, so the names on the two sides differ.
     */
    public static CloudBaseResponse<CloudGetUpgradeResponse> getUpgradeInfo(CloudGetUpgradeActivityRequest request) {
        // getService is given the interface class and its result is cast to it, so any returned
        // object that is not a CloudUpgradeService fails here with ClassCastException.
        CloudUpgradeService service = (CloudUpgradeService) CloudHelper.getService(CloudUpgradeService.class);
        // Builds the Call and passes it straight to CloudHttpProxy.execute, which runs the request
        // and returns its result to the caller.
        return CloudHttpProxy.execute(service.getUpgradeActivity(request));
    }

    public static CloudBaseResponse<CloudUpgradeSpaceResponse> getSpacePackageInfo() {
        CloudUpgradeService service = (CloudUpgradeService) CloudHelper.getService(CloudUpgradeService.class);
        return CloudHttpProxy.execute(service.getSpacePackageInfo());
    }

    /**
     * Returns the same response type as getSpacePackageInfo, but calls the getPayPageInfo endpoint
     * instead.
     */
    public static CloudBaseResponse<CloudUpgradeSpaceResponse> getPayInfo() {
        CloudUpgradeService service = (CloudUpgradeService) CloudHelper.getService(CloudUpgradeService.class);
        return CloudHttpProxy.execute(service.getPayInfo());
    }

    public static CloudBaseResponse<CloudSaveOrderResponse> saveOrder(CloudSaveOrderRequest request) {
        CloudUpgradeService service = (CloudUpgradeService) CloudHelper.getService(CloudUpgradeService.class);
        return CloudHttpProxy.execute(service.saveOrder(request));
    }

    /**
     * Forwards to queryUnPaidOrder, which is spelled with a capital P on the service side.
     */
    public static CloudBaseResponse<CloudUnPaidOrderResponse> queryUnpaidOrder(CloudUnPaidOrderRequest request) {
        CloudUpgradeService service = (CloudUpgradeService) CloudHelper.getService(CloudUpgradeService.class);
        return CloudHttpProxy.execute(service.queryUnPaidOrder(request));
    }

    public static CloudBaseResponse<CloudCancelUnpaidOrderResponse> cancelUnpaidOrder(CloudCancelUnpaidOrderRequest request) {
        CloudUpgradeService service = (CloudUpgradeService) CloudHelper.getService(CloudUpgradeService.class);
        return CloudHttpProxy.execute(service.cancelUnpaidOrder(request));
    }

    /**
     * Despite its name, this calls the activity "gift" endpoint.
     */
    public static CloudBaseResponse<CloudGetFreeSpaceResponse> getFreeSpace(CloudGetFreeSpaceRequest request) {
        CloudUpgradeService service = (CloudUpgradeService) CloudHelper.getService(CloudUpgradeService.class);
        return CloudHttpProxy.execute(service.getFreeSpace(request));
    }

    public static CloudBaseResponse<CloudGetUnpaidOrderDetailResponse> getUnpaidOrderDetail(CloudGetUnpaidOrderDetailRequest request) {
        CloudUpgradeService service = (CloudUpgradeService) CloudHelper.getService(CloudUpgradeService.class);
        return CloudHttpProxy.execute(service.getUnpaidOrderDetail(request));
    }
}

// Stands in for the cloud SDK's CloudSaveOrderRequest (com.heytap.cloudkit, vendor code): the body that creates an order for a space package.
package com.heytap.cloudkit.libpay.upgrade.http.request;

public class CloudSaveOrderRequest {
    private final long productId;
    private final long skuId;
    private final int quantity;
    private final String activityId;
    private final String couponId;
    private final String giftCode;
    private final String extra;
    private final int payType;
    private String sourceId;

    public CloudSaveOrderRequest(long productId, long skuId, int quantity, String activityId, String couponId, String giftCode,
                                 String extra, int payType) {
        this.productId = productId;
        this.skuId = skuId;
        this.quantity = quantity;
        this.activityId = activityId;
        this.couponId = couponId;
        this.giftCode = giftCode;
        this.extra = extra;
        this.payType = payType;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}

// Stands in for the cloud SDK's CloudUnPaidOrderResponse (com.heytap.cloudkit, vendor code): whether the account has an unpaid order, and its pay
// serial number.
package com.heytap.cloudkit.libpay.upgrade.http.response;

public class CloudUnPaidOrderResponse {
    private boolean hasUnpaidOrder;
    private String paySn;

    public boolean isHasUnpaidOrder() {
        return hasUnpaidOrder;
    }

    public String getPaySn() {
        return paySn;
    }
}

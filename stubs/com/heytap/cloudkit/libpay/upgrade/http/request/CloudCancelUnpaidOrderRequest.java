// Stands in for the cloud SDK's CloudCancelUnpaidOrderRequest (com.heytap.cloudkit, vendor code): the unpaid order to cancel, by its pay serial
// number.
package com.heytap.cloudkit.libpay.upgrade.http.request;

public class CloudCancelUnpaidOrderRequest {
    private String paySn;

    public void setPaySn(String paySn) {
        this.paySn = paySn;
    }
}

// Stands in for the cloud SDK's CloudGetUnpaidOrderDetailRequest (com.heytap.cloudkit, vendor code): the unpaid order asked about, by its pay
// serial number.
package com.heytap.cloudkit.libpay.upgrade.http.request;

public class CloudGetUnpaidOrderDetailRequest {
    private final String paySn;

    public CloudGetUnpaidOrderDetailRequest(String paySn) {
        this.paySn = paySn;
    }
}

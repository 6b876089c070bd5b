// Stands in for the cloud SDK's CloudGetUnpaidOrderDetailResponse (com.heytap.cloudkit, vendor code): an unpaid order; an empty one (no pay serial
// number) means there is none.
package com.heytap.cloudkit.libpay.upgrade.http.response;

public class CloudGetUnpaidOrderDetailResponse {
    private String paySn;

    public String getPaySn() {
        return paySn;
    }

    public void setPaySn(String paySn) {
        this.paySn = paySn;
    }
}

// Stands in for the cloud SDK's CloudGetFreeSpaceRequest (com.heytap.cloudkit, vendor code): the body that claims the free space a gift code
// grants.
package com.heytap.cloudkit.libpay.upgrade.http.request;

public class CloudGetFreeSpaceRequest {
    private String giftCode;

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }
}

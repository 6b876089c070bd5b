// Stands in for the cloud SDK's CloudSaveOrderResponse (com.heytap.cloudkit, vendor code): a created order, with what the pay app needs to take
// the payment (amounts in cents).
package com.heytap.cloudkit.libpay.upgrade.http.response;

/**
 * Read-only getters for a created order's payment fields; nothing here assigns them, so an
 * instance made here returns null strings and zero numbers.
 */
public class CloudSaveOrderResponse {
    private String id;
    private String sign;
    private int price;
    private String productName;
    private String productDesc;
    private int payType;
    private String notifyUrl;
    private String payChannel;
    private String countryCode;
    private String currencyName;
    private int type;
    private String signAgreementNotifyUrl;
    private String renewalExtra;
    private String partnerId;
    private String creditEnable;

    public String getId() {
        return id;
    }

    public String getSign() {
        return sign;
    }

    public int getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public int getPayType() {
        return payType;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public int getType() {
        return type;
    }

    public String getSignAgreementNotifyUrl() {
        return signAgreementNotifyUrl;
    }

    public String getRenewalExtra() {
        return renewalExtra;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getCreditEnable() {
        return creditEnable;
    }
}

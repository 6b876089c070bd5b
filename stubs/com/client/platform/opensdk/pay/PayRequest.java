// Stands in for the pay app's open SDK: com.client.platform.opensdk.pay.PayRequest, the order that
// the app hands to the pay app.
package com.client.platform.opensdk.pay;

public class PayRequest {
    public String mPartnerOrder;
    public String mPartnerId;
    public String mToken;
    public String mSign;
    public String mPackageName;
    public String mAppVersion;
    public String mSource;
    public String mProductName;
    public String mProductDesc;
    public String mNotifyUrl;
    public String mCountryCode;
    public String mCurrencyCode;
    public String mCurrencyName;
    public String mAutoOrderChannel;
    public String signAgreementNotifyUrl;
    public String renewalExtra;
    public String creditEnable;
    public double mAmount;
    public int mType;
    public int mCount;
    public int mAutoRenew;

    @Override
    public String toString() {
        return "PayRequest{partnerOrder=" + mPartnerOrder + ", productName=" + mProductName + ", amount=" + mAmount
                + ", currency=" + mCurrencyCode + ", type=" + mType + ", autoRenew=" + mAutoRenew + "}";
    }
}

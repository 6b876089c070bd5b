/*
 * Returns a business or a statistics URL string for an area code. Only AreaCode.CN gets a value.
 * That value is built by passing one of two fixed int tables, together with d_2.A and either d_2.C
 * or d_2.B, to d_2.u0.
 */
package com.oplus.area;

import androidx.annotation.Keep;

import u5.d_2;

@Keep
public class PayUrlTransl {
    private static final int[] biz = {127, 112, 101, 120, 103, 116, 97, 112, 104, 63, 122, 116, 122, 116};
    private static final int[] statistic = {99, 116, 97, 126, 99, 101, 63, 126, 97, 112, 104, 63, 121, 116, 104, 101,
            112, 97, 124, 126, 115, 120};

    private static final String getBizEncryptUrl() {
        return d_2.u0(d_2.A, biz, d_2.C);
    }

    private static final String getStatisticEncryptUrl() {
        return d_2.u0(d_2.A, statistic, d_2.B);
    }

    /**
     * Any code other than CN, including null, gives an empty string rather than null.
     */
    public static final String getStatisticUrl(AreaCode areaCode){
        if (areaCode == AreaCode.CN) {
            return getStatisticEncryptUrl();
        }
        return "";
    }

    /**
     * Same rule as getStatisticUrl, but it uses the biz table and d_2.C.
     */
    public static final String getUrl(AreaCode areaCode){
        if (areaCode == AreaCode.CN) {
            return getBizEncryptUrl();
        }
        return "";
    }
}

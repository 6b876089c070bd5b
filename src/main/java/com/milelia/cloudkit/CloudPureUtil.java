/*
 * Supplies Android system property names for region settings. Each getter takes a flag: true picks
 * a fixed name, and false builds a name by filling a format string with a token derived from a
 * stored Base64 value.
 */
package com.milelia.cloudkit;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

public class CloudPureUtil {
    public static final String REGION_PHONE_MARKET = "ro.oplus.pipeline.region";
    private static String sShouldReplaceStr;

    // Builds the property name by inserting a brand token derived from the first two decoded characters
    private static String getRealString(String propertyFormat) {
        // With no stored value, the getters called with false return an empty name instead of
        // failing.
        if (TextUtils.isEmpty(sShouldReplaceStr))
            return "";
        // The decoded text must have at least two characters, or charAt throws
        // StringIndexOutOfBoundsException.
        String realStr = new String(Base64.decode(sShouldReplaceStr, Base64.NO_WRAP), Charset.forName("UTF-8"));
        Character spacify = realStr.charAt(0);
        Character secondChar = realStr.charAt(1);
        // With decoded characters a and b the token is a, b, b, a, so "ro.%s.regionmark" becomes
        // "ro.abba.regionmark".
        return String.format(propertyFormat, spacify + "" + secondChar + secondChar + spacify);
    }

    public static String getPersistRegion(boolean isEN) {
        return isEN ? "persist.sys.oplus.region" : getRealString("persist.sys.%s.region");
    }

    public static String getPhoneRegionMark(boolean isEN) {
        return isEN ? "ro.vendor.oplus.regionmark" : getRealString("ro.%s.regionmark");
    }

    public static String getPhoneAfterSaleRegion(boolean isEN) {
        return isEN ? "ro.vendor.oplus.aftersale.region" : getRealString("ro.%s.aftersale.region");
    }


    /**
     * Unlike the other getters this takes no flag and always returns the constant.
     */
    public static String getPhoneMarketRegion121S() {
        return REGION_PHONE_MARKET;
    }
}

/*
 * Holds the string resource id of the ICP info text.
 */
package com.renlano.setting;

public final class R$string {
    public static final int icp_info = 2131755335;

    private R$string() {
    }
}

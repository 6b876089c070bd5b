/*
 * Holds the resource id of one dimension in the settings module.
 */
package com.renlano.setting;

public final class R$dimen {
    public static final int setting_icp_info_margin_bottom;

    static {
        // Assigned in a static block, so it is not a compile-time constant and readers fetch it at
        // run time.
        setting_icp_info_margin_bottom = 2131167283;
    }

    private R$dimen() {
    }
}

/*
 * Holds drawable resource ids for the settings module's ICP info entry.
 */
package com.renlano.setting;

public final class R$drawable {
    public static final int ic_icp_info_arrow = 2131231740;
    public static final int icp_text_ripple_bg = 2131231823;

    private R$drawable() {
    }
}

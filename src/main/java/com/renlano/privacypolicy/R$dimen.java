/*
 * Dimension ids for this module; as static final ints they are copied into callers when those
 * compile.
 */
package com.renlano.privacypolicy;

public final class R$dimen {
    public static final int app_icon_margin_top = 0x7f07006a;

    public static final int dp50 = 0x7f0705ac;
    public static final int common_margin = 0x7f0700b1;
    public static final int divider_background_height = 0x7f070575;
    public static final int privacy_policy_margin = 0x7f0707f5;

    private R$dimen() {
    }
}

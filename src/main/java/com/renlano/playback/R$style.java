/*
 * Declares ids of style resources, which can be applied to views through setTextAppearance or a
 * style attribute. textView_playBack_bottomTool has _base and _force_dark relatives, each with its
 * own id.
 */
package com.renlano.playback;

public final class R$style {
    public static final int detail_item_content = 2131822319;
    public static final int detail_item_title = 2131822320;
    public static final int detail_title = 2131822321;
    public static final int textView_playBack_bottomTool = 2131822332;
    public static final int textView_playBack_bottomTool_base = 2131822333;
    public static final int textView_playBack_bottomTool_force_dark = 2131822334;
    public static final int textView_playBack_bottomTool_minWidth_force_dark = 2131822335;

    private R$style() {}
}

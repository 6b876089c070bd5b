/*
 * Holds integer identifiers for drawable resources: mark icons, a picture-mark default, a more
 * icon, a rounded rectangle background and two control item backgrounds.
 */
package com.renlano.lanvatix;

public final class R$drawable {
    public static final int ic_mark_point = 2131231761;
    public static final int ic_mark_small = 2131231762;
    public static final int ic_picture_mark_def = 2131231775;
    public static final int icon_mark_more = 2131231814;
    public static final int mark_round_rect_bg = 2131231837;
    public static final int sub_control_item_bg = 2131231951;
    public static final int sub_control_item_bg_24 = 2131231952;

    private R$drawable() {
    }
}

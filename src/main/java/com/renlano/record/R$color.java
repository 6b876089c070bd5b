/*
 * Holds integer ids for seven color resources as static constants, and its private constructor
 * means it is used only through those fields.
 */
package com.renlano.record;

public final class R$color {
    public static final int breeno_record_time_color = 2131099695;
    public static final int breeno_record_time_color_init = 2131099696;
    public static final int dragon_fly_state_Text_Color_Normal = 2131101498;
    public static final int dragon_fly_time_text_color = 2131101499;
    public static final int enable_recorde_button_text_color = 2131101510;
    public static final int recorder_red_circle_color = 2131102070;
    public static final int un_enable_recorde_button_text_color = 2131102159;

    private R$color() {
    }
}

/*
 * Holds integer identifiers for color resources for the wave, time line, mark line, shadow,
 * gradient and picture-mark border; callers pass these constants to resource lookups instead of
 * raw numbers.
 */
package com.renlano.lanvatix;

public final class R$color {
    public static final int picture_mark_icon_bord_color = 2131102051;
    public static final int wave_enter_animation_color = 2131102162;
    public static final int wave_gradient_color = 2131102163;
    public static final int wave_mark_line_color = 2131102164;
    public static final int wave_normal_item_color = 2131102165;
    public static final int wave_normal_item_color_undraw = 2131102166;
    public static final int wave_right_gradient_mask_color = 2131102168;
    public static final int wave_scale_item_color = 2131102169;
    public static final int wave_shadow_color = 2131102170;
    public static final int wave_time_line_color = 2131102171;
    public static final int wave_time_text_color = 2131102172;

    /**
     * The private constructor stops instantiation, since the class only carries static constants.
     */
    private R$color() {
    }
}

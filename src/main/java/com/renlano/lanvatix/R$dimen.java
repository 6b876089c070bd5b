/*
 * Holds integer identifiers for dimension resources covering wave line widths, gaps and minimum
 * height, the time ruler and its text, and the mark area; each value is a resource identifier, not
 * a size in pixels.
 */
package com.renlano.lanvatix;

public final class R$dimen {
    public static final int mark_item_height = 2131166892;
    public static final int record_wave_view_mark_area_height = 2131167250;
    public static final int vumeter_gap = 2131167489;
    public static final int wave_center_line_stroke_width = 2131167490;
    public static final int wave_line_gap = 2131167491;
    public static final int wave_line_min_height = 2131167492;
    public static final int wave_one_amplitude_width = 2131167493;
    public static final int wave_time_line_gap = 2131167494;
    public static final int wave_time_line_height = 2131167495;
    public static final int wave_time_ruler_width = 2131167496;
    public static final int wave_time_text_size = 2131167497;

    private R$dimen() {
    }
}

/*
 * Holds integer identifiers for color resources, which code passes to Android lookups such as
 * getColor to get the actual color value. Each field is a compile-time constant, so Java copies
 * its value into every class that reads it, and a changed value only takes effect where those
 * classes are compiled again.
 */
package com.renlano.browsefile;

public final class R$color {
    public static final int backbutton_background_selected = 2131099681;
    public static final int bg_record_duration = 2131099688;
    public static final int color_subcontrol_item_click = 2131099755;
    public static final int color_subcontrol_item_click_night = 2131099756;
    public static final int drag_cover_color = 2131101494;
    public static final int drag_shadow_bg_color = 2131101495;
    public static final int drag_shadow_dot_edge_color = 2131101496;
    public static final int drag_shadow_item_shadow_color = 2131101497;
    public static final int ic_convert_img_bg = 2131101536;
    public static final int item_background_color = 2131101539;
    public static final int item_record_convert_loading_color = 2131101540;
    public static final int item_record_extra_info_color = 2131101541;
    public static final int item_record_title_color = 2131101542;
    public static final int navigation_bar_color_all_recordings = 2131102025;
    public static final int recorder_list_item_title_color = 2131102069;
    public static final int selector_navigation_text_color = 2131102098;
    public static final int selector_record_item_background = 2131102099;

    /**
     * The private constructor blocks instantiation, so the class serves only as a namespace for
     * the constants.
     */
    private R$color() {
    }
}

/*
 * Holds integer ids for dimension resources as static constants, reached only through the fields
 * because the constructor is private.
 */
package com.renlano.record;

/**
 * Each field is a static final int with a constant initializer, so the Java compiler copies its
 * value into every class that reads it; changing a value here has no effect on those classes until
 * they are recompiled.
 */
public final class R$dimen {
    /**
     * Values rise in string order of the names, not numeric order: dp100 comes before dp12, and
     * dp4 sits between dp36 and dp44, so a new entry's position follows the same rule.
     */
    public static final int dp100 = 2131166587;
    public static final int dp12 = 2131166590;
    public static final int dp13 = 2131166591;
    public static final int dp15 = 2131166593;
    public static final int dp180 = 2131166600;
    public static final int dp29 = 2131166618;
    public static final int dp31 = 2131166622;
    public static final int dp36 = 2131166626;
    public static final int dp4 = 2131166628;
    public static final int dp44 = 2131166631;
    public static final int dp45 = 2131166633;
    public static final int dp48 = 2131166634;
    public static final int dp5 = 2131166635;
    public static final int dp50 = 2131166636;
    public static final int dp52 = 2131166637;
    public static final int dp56 = 2131166641;
    public static final int dp57 = 2131166642;
    public static final int dp60 = 2131166645;
    public static final int dp68 = 2131166650;
    public static final int dp8 = 2131166654;
    public static final int dp83 = 2131166658;
    public static final int dp90 = 2131166662;
    public static final int mark_layout_margin_top_hover_state = 2131166893;
    public static final int record_button_width = 2131167240;
    public static final int record_control_margin_top = 2131167241;
    public static final int record_mark_list_margin_bottom = 2131167242;
    public static final int record_mode_text_height = 2131167243;
    public static final int record_time_area_margin_vertical = 2131167244;
    public static final int record_top_height = 2131167246;
    /**
     * The three record_wave_view_height_percent fields are separate ids with consecutive values;
     * none is derived from another.
     */
    public static final int record_wave_view_height_percent = 2131167247;
    public static final int record_wave_view_height_percent_hover = 2131167248;
    public static final int record_wave_view_height_percent_show_mark = 2131167249;
    public static final int recorder_bottom_button_margin = 2131167251;
    public static final int recorder_marklist_padding_horizontal = 2131167253;
    public static final int recorder_meter_margniing_top = 2131167254;
    public static final int sp4 = 2131167296;
    public static final int sp40 = 2131167297;

    private R$dimen() {
    }
}

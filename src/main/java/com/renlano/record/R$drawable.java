/*
 * Holds integer ids for drawable resources as static constants in a class that cannot be
 * instantiated, listed in ascending value order that follows the string order of the names.
 */
package com.renlano.record;

/**
 * Fields are plain ints, so the compiler cannot catch a drawable id passed where a color, string
 * or layout id is expected.
 */
public final class R$drawable {
    /**
     * The fourteen fields from here through the save_new entry take the consecutive values
     * 2131231297 to 2131231310, each plain name followed by its _new counterpart.
     */
    public static final int breeno_card_record_init = 2131231297;
    public static final int breeno_card_record_init_new = 2131231298;
    public static final int breeno_card_record_mark = 2131231299;
    public static final int breeno_card_record_mark_new = 2131231300;
    public static final int breeno_card_record_pause = 2131231301;
    public static final int breeno_card_record_pause_new = 2131231302;
    public static final int breeno_card_record_recording = 2131231303;
    public static final int breeno_card_record_recording_enable = 2131231304;
    public static final int breeno_card_record_recording_enable_new = 2131231305;
    public static final int breeno_card_record_recording_new = 2131231306;
    public static final int breeno_card_record_save = 2131231307;
    public static final int breeno_card_record_save_enable = 2131231308;
    public static final int breeno_card_record_save_enable_new = 2131231309;
    public static final int breeno_card_record_save_new = 2131231310;
    public static final int dragon_fly_device_icon = 2131231650;
    public static final int dragon_fly_no_ripple_bg = 2131231651;
    public static final int dragon_fly_ripple_bg = 2131231652;
    /**
     * Four consecutive values, 2131231688 to 2131231691, pair each enable icon with a _new
     * variant.
     */
    public static final int ic_breeno_card_record_enable_mark = 2131231688;
    public static final int ic_breeno_card_record_enable_mark_new = 2131231689;
    public static final int ic_breeno_card_record_enable_pause = 2131231690;
    public static final int ic_breeno_card_record_enable_pause_new = 2131231691;
    /**
     * The ic_ values from here skip numbers, for example 2131231743 to 2131231753, so an id cannot
     * be worked out from its neighbour.
     */
    public static final int ic_light_play_icon = 2131231743;
    public static final int ic_mark_disable = 2131231753;
    public static final int ic_mark_normal = 2131231758;
    public static final int ic_night_play_icon = 2131231769;
    public static final int ic_popup_background = 2131231785;
    public static final int ic_record_init = 2131231787;
    public static final int ic_record_mark_icon = 2131231788;
    public static final int ic_record_mark_icon_4d = 2131231789;
    public static final int ic_record_mark_photo = 2131231790;
    public static final int ic_record_mark_photo_4d = 2131231791;
    public static final int ic_record_pause = 2131231792;
    public static final int ic_record_pause_disabled = 2131231793;
    public static final int ic_record_recording = 2131231794;
    public static final int ic_recorder_red_circle = 2131231795;
    public static final int ic_save_disable = 2131231797;
    public static final int ic_save_normal = 2131231798;
    public static final int recorder_background_gradient = 2131231912;
    /**
     * The nine selector_button_* fields run from 2131231925 to 2131231933 without gaps; the
     * photo_mark group repeats the four suffixes of the mark group.
     */
    public static final int selector_button_mark = 2131231925;
    public static final int selector_button_mark_enable = 2131231926;
    public static final int selector_button_mark_pressed = 2131231927;
    public static final int selector_button_mark_unable = 2131231928;
    public static final int selector_button_photo_mark = 2131231929;
    public static final int selector_button_photo_mark_enable = 2131231930;
    public static final int selector_button_photo_mark_pressed = 2131231931;
    public static final int selector_button_photo_mark_unable = 2131231932;
    public static final int selector_button_picture_select = 2131231933;
    /**
     * small_card_ripple_bg_save is a separate id from small_card_ripple_bg, one value higher.
     */
    public static final int small_card_no_ripple_bg = 2131231948;
    public static final int small_card_ripple_bg = 2131231949;
    public static final int small_card_ripple_bg_save = 2131231950;

    private R$drawable() {
    }
}

/*
 * Declares integer resource ids for the custom view attributes that the R$styleable arrays list,
 * so a view can locate each attribute's slot when it reads styled values. Each field is a
 * compile-time constant, so classes that reference one have the number inlined and must be rebuilt
 * if a value here changes.
 */
package com.renlano.playback;

public final class R$attr {
    public static final int animFrameRate = 2130968639;
    /**
     * animRepeatRateEnd and animRepeatRateStart appear only in the TransferAnimationTextView
     * array, at indices 1 and 2.
     */
    public static final int animRepeatRateEnd = 2130968641;
    public static final int animRepeatRateStart = 2130968642;
    public static final int animViewHeight = 2130968644;
    public static final int animViewWidth = 2130968645;
    public static final int anim_rawRes_light = 2130968665;
    public static final int anim_rawRes_night = 2130968666;
    public static final int background_color = 2130968711;
    public static final int bottom_text = 2130968754;
    public static final int bottom_text_margin_top = 2130968755;
    public static final int bottom_text_minWidthStyle = 2130968756;
    public static final int bottom_text_paddingBottom = 2130968757;
    public static final int bottom_text_paddingHorizontal = 2130968758;
    public static final int default_image_res = 2130969563;
    public static final int divider_depend_id = 2130969599;
    public static final int first_item_top_margin = 2130969724;
    public static final int image_round_corner_radis = 2130969836;
    public static final int isDataReady = 2130969867;
    public static final int last_item_buttom_margin = 2130969924;
    public static final int margin_between_image_and_image = 2130970039;
    public static final int margin_between_image_and_text = 2130970040;
    public static final int margin_between_text_and_image = 2130970041;
    public static final int max_height = 2130970094;
    public static final int text_background_color = 2130970568;

    /**
     * The private constructor keeps the class from being instantiated; it serves only as a holder
     * of constants.
     */
    private R$attr() {}
}

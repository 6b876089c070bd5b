/*
 * Pairs each custom view with an int[] of attribute ids from R$attr and an index constant for each
 * attribute, the form Context.obtainStyledAttributes takes; the returned TypedArray is then read
 * at those index constants. Every array here is in ascending id order, and every index matches its
 * attribute's position. Indices belong to one array, so the same attribute sits at different slots
 * in different views.
 */
package com.renlano.playback;

public final class R$styleable {
    /**
     * Single-entry array: it holds R$attr.background_color's id, 2130968711, at index 0. The next
     * three pairs follow the same one-attribute shape.
     */
    public static final int[] BackgroundTextView = {2130968711};
    public static final int BackgroundTextView_background_color = 0;
    public static final int[] PlayConvertTitleDivider = {2130969599};
    public static final int PlayConvertTitleDivider_divider_depend_id = 0;
    public static final int[] PlaySettingSwitchPreference = {2130969867};
    public static final int PlaySettingSwitchPreference_isDataReady = 0;
    /**
     * RepeatAnimationTextView lists ten attributes. TransferAnimationTextView lists the same ten
     * with animFrameRate, animRepeatRateEnd and animRepeatRateStart in front, so animViewHeight is
     * index 0 here but index 3 there. Using one view's index constant on the other's TypedArray
     * reads the wrong attribute.
     */
    public static final int[] RepeatAnimationTextView = {
        2130968644, 2130968645, 2130968665, 2130968666, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758,
        2130969563
    };
    public static final int RepeatAnimationTextView_animViewHeight = 0;
    public static final int RepeatAnimationTextView_animViewWidth = 1;
    public static final int RepeatAnimationTextView_anim_rawRes_light = 2;
    public static final int RepeatAnimationTextView_anim_rawRes_night = 3;
    public static final int RepeatAnimationTextView_bottom_text = 4;
    public static final int RepeatAnimationTextView_bottom_text_margin_top = 5;
    public static final int RepeatAnimationTextView_bottom_text_minWidthStyle = 6;
    public static final int RepeatAnimationTextView_bottom_text_paddingBottom = 7;
    public static final int RepeatAnimationTextView_bottom_text_paddingHorizontal = 8;
    public static final int RepeatAnimationTextView_default_image_res = 9;
    public static final int[] RestrictChipGroup = {2130970094};
    public static final int RestrictChipGroup_max_height = 0;
    /**
     * Adding an attribute to an array means placing its id and renumbering every index constant
     * after it, so that indices stay in step with array positions; here text_background_color
     * holds the last slot, index 6.
     */
    public static final int[] TextImageMixLayout = {
        2130969724,
        2130969836,
        2130969924,
        2130970039,
        2130970040,
        2130970041,
        2130970568
    };
    public static final int TextImageMixLayout_first_item_top_margin = 0;
    public static final int TextImageMixLayout_image_round_corner_radis = 1;
    public static final int TextImageMixLayout_last_item_buttom_margin = 2;
    public static final int TextImageMixLayout_margin_between_image_and_image = 3;
    public static final int TextImageMixLayout_margin_between_image_and_text = 4;
    public static final int TextImageMixLayout_margin_between_text_and_image = 5;
    public static final int TextImageMixLayout_text_background_color = 6;
    public static final int[] TransferAnimationTextView = {
        2130968639,
        2130968641,
        2130968642,
        2130968644,
        2130968645,
        2130968665,
        2130968666,
        2130968754,
        2130968755,
        2130968756,
        2130968757,
        2130968758,
        2130969563
    };
    public static final int TransferAnimationTextView_animFrameRate = 0;
    public static final int TransferAnimationTextView_animRepeatRateEnd = 1;
    public static final int TransferAnimationTextView_animRepeatRateStart = 2;
    public static final int TransferAnimationTextView_animViewHeight = 3;
    public static final int TransferAnimationTextView_animViewWidth = 4;
    public static final int TransferAnimationTextView_anim_rawRes_light = 5;
    public static final int TransferAnimationTextView_anim_rawRes_night = 6;
    public static final int TransferAnimationTextView_bottom_text = 7;
    public static final int TransferAnimationTextView_bottom_text_margin_top = 8;
    public static final int TransferAnimationTextView_bottom_text_minWidthStyle = 9;
    public static final int TransferAnimationTextView_bottom_text_paddingBottom = 10;
    public static final int TransferAnimationTextView_bottom_text_paddingHorizontal = 11;
    public static final int TransferAnimationTextView_default_image_res = 12;

    /**
     * Private constructor; the class is a holder of arrays and indices only.
     */
    private R$styleable() {}
}

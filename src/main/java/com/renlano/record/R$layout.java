/*
 * Holds integer ids for ten layout resources in a class that cannot be instantiated;
 * activity_picture_select and item_pop_picture are the two names DataBinderMapperImpl also refers
 * to through R.layout.
 */
package com.renlano.record;

public final class R$layout {
    public static final int activity_picture_select = 2131492896;
    public static final int activity_pop_view_loading = 2131492899;
    public static final int activity_recorder = 2131492903;
    public static final int dragon_fly_card_continue_main_layout = 2131493093;
    public static final int dragon_fly_card_save_file_success_layout = 2131493094;
    public static final int item_pop_picture = 2131493137;
    public static final int item_ruler = 2131493141;
    public static final int layout_check_box = 2131493152;
    public static final int layout_custom_button = 2131493153;
    public static final int layout_popup_picture_recommendation = 2131493166;

    private R$layout() {
    }
}

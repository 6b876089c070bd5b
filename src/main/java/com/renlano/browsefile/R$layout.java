/*
 * Holds integer identifiers for layout resources, which code passes to inflation calls such as
 * LayoutInflater.inflate or setContentView to build view hierarchies. The identifiers in R$id find
 * views only inside hierarchies inflated from these layouts, so the inflation call must come
 * before those lookups. Each field is a compile-time constant copied into every class that reads
 * it.
 */
package com.renlano.browsefile;

public final class R$layout {
    public static final int activity_browse_file = 2131492892;
    public static final int drawshadow_item_layout = 2131493095;
    public static final int fragment_browse_file = 2131493105;
    public static final int fragment_search = 2131493116;
    public static final int include_search_result_text_info = 2131493126;
    public static final int item_browse = 2131493127;
    public static final int item_play_area = 2131493134;
    public static final int item_play_info = 2131493135;
    public static final int item_record_info = 2131493140;
    public static final int item_search = 2131493145;
    public static final int item_single_model_layout = 2131493147;
    public static final int item_summary_and_play = 2131493148;
    public static final int layout_bottom_sheet_single_model = 2131493151;
    public static final int layout_empty_recorder = 2131493155;
    public static final int layout_empty_search = 2131493156;
    public static final int layout_permission_denied = 2131493163;
    public static final int navigation_view = 2131493217;
    public static final int search_header_item = 2131493258;
    public static final int search_load_state_item = 2131493259;
    public static final int search_result_panel = 2131493260;

    /**
     * The private constructor blocks instantiation, so the constants are only read statically.
     */
    private R$layout() {
    }
}

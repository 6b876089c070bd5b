/*
 * Holds constant int identifiers for Android plurals resources, whose quantity strings are chosen
 * by a count, such as record, search result and deletion messages.
 */
package com.renlano.notification;

public final class R$plurals {
    private R$plurals() {
    }
    /**
     * These ids are not contiguous, so no code can compute one from another by an offset.
     */
    public static final int count_call_record = 2131623937;
    public static final int count_record = 2131623938;
    public static final int count_record_will_be_deleted_from_device = 2131623939;
    public static final int count_record_will_be_deleted_from_device_or_cloud = 2131623940;
    public static final int photo_mark_recommend_add_errors = 2131623942;
    public static final int quota_used_up_msg_v2 = 2131623943;
    public static final int record_delete_multiple_msg = 2131623944;
    public static final int search_result_count = 2131623946;
    public static final int summary_error_record_long = 2131623947;
    public static final int tip_file_drag_max_count = 2131623948;
}

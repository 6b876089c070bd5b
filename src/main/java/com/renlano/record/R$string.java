/*
 * Holds integer ids for string resources, mostly privacy policy and user notice texts, as
 * compile-time constants in a class with a private constructor. Values ascend with the string
 * order of the names, which matters when reading ids whose names end in numbers.
 */
package com.renlano.record;

/**
 * As in the other resource classes, callers compiled against these fields keep copies of the
 * values, so edits here reach them only after recompilation.
 */
public final class R$string {
    /**
     * allow, height_type, load_failed_tips, network_tips_title and refresh are general strings
     * placed by name order, which is why refresh comes after the privacy_policy block.
     */
    public static final int allow = 2131755050;
    public static final int height_type = 2131755331;
    public static final int load_failed_tips = 2131755373;
    public static final int network_tips_title = 2131755497;
    /**
     * These three address fields differ only in suffix and take the consecutive values 2131755584
     * to 2131755586. The same three suffixes recur on the content_1 fields below, while
     * p7_content_2 has only the first two.
     */
    public static final int privacy_policy_address_oneplus_v1 = 2131755584;
    public static final int privacy_policy_address_oppo_v1 = 2131755585;
    public static final int privacy_policy_address_realme_v1 = 2131755586;
    public static final int privacy_policy_basic = 2131755587;
    public static final int privacy_policy_collection_of_personal_information_express_checklist = 2131755588;
    public static final int privacy_policy_collection_title_no_translatable = 2131755589;
    public static final int privacy_policy_content_1_oneplus_v1 = 2131755590;
    public static final int privacy_policy_content_1_oppo_v1 = 2131755591;
    public static final int privacy_policy_content_1_realme_v1 = 2131755592;
    public static final int privacy_policy_content_2_v1 = 2131755593;
    public static final int privacy_policy_content_title_v1 = 2131755594;
    public static final int privacy_policy_convert_permission_notice_title = 2131755595;
    public static final int privacy_policy_convert_permission_notice_v2 = 2131755596;
    public static final int privacy_policy_download_success = 2131755597;
    public static final int privacy_policy_download_success_to_preview = 2131755598;
    public static final int privacy_policy_download_v1 = 2131755599;
    /**
     * Numeric suffixes sort as text: express_1 is 2131755600, then come express_11, express_12 and
     * express_13_account, and only then express_2 at 2131755604.
     */
    public static final int privacy_policy_express_1 = 2131755600;
    public static final int privacy_policy_express_11 = 2131755601;
    public static final int privacy_policy_express_12 = 2131755602;
    public static final int privacy_policy_express_13_account = 2131755603;
    public static final int privacy_policy_express_2 = 2131755604;
    public static final int privacy_policy_express_3 = 2131755605;
    /**
     * 2131755606 and 2131755607 do not appear in this class, so values are not contiguous across
     * the file.
     */
    public static final int privacy_policy_history_v1 = 2131755608;
    public static final int privacy_policy_p1_1_1_content_v1 = 2131755609;
    public static final int privacy_policy_p1_1_1_title_v2 = 2131755610;
    public static final int privacy_policy_p1_1_title_v2 = 2131755611;
    public static final int privacy_policy_p1_2_1_content_v2 = 2131755612;
    public static final int privacy_policy_p1_2_1_title_v2 = 2131755613;
    public static final int privacy_policy_p1_2_2_content_v1_account = 2131755614;
    public static final int privacy_policy_p1_2_2_title_v2 = 2131755615;
    public static final int privacy_policy_p1_2_3_content_v1 = 2131755616;
    public static final int privacy_policy_p1_2_3_title_v2 = 2131755617;
    public static final int privacy_policy_p1_2_title_v2 = 2131755618;
    public static final int privacy_policy_p1_3_content_v1 = 2131755619;
    /**
     * p1_3_content_v1 and p1_3_content_v2 are separate constants with adjacent values; nothing in
     * this class links one to the other.
     */
    public static final int privacy_policy_p1_3_content_v2 = 2131755620;
    public static final int privacy_policy_p1_3_title_v2 = 2131755621;
    public static final int privacy_policy_p1_content_v1 = 2131755622;
    public static final int privacy_policy_p1_title_v2 = 2131755623;
    public static final int privacy_policy_p2_1_content_v1 = 2131755624;
    public static final int privacy_policy_p2_1_title_v2 = 2131755625;
    public static final int privacy_policy_p2_2_content_v1 = 2131755626;
    public static final int privacy_policy_p2_2_title_v2 = 2131755627;
    public static final int privacy_policy_p2_title_v2 = 2131755628;
    public static final int privacy_policy_p3_content_v1 = 2131755629;
    public static final int privacy_policy_p3_title_v2 = 2131755630;
    public static final int privacy_policy_p4_content_v1 = 2131755631;
    public static final int privacy_policy_p4_title_v2 = 2131755632;
    public static final int privacy_policy_p5_content_v2 = 2131755633;
    public static final int privacy_policy_p5_title_v2 = 2131755634;
    public static final int privacy_policy_p6_content_v1 = 2131755635;
    public static final int privacy_policy_p6_title_v2 = 2131755636;
    public static final int privacy_policy_p7_content_1_v1 = 2131755637;
    public static final int privacy_policy_p7_content_2_oneplus_v1 = 2131755638;
    public static final int privacy_policy_p7_content_2_oppo_v1 = 2131755639;
    public static final int privacy_policy_p7_title_v2 = 2131755640;
    public static final int privacy_policy_privacy_policy = 2131755641;
    public static final int privacy_policy_privacy_policy_close = 2131755642;
    public static final int privacy_policy_privacy_policy_close_notice_v2 = 2131755643;
    public static final int privacy_policy_privacy_policy_close_notice_v2_with_ck_v2 = 2131755644;
    public static final int privacy_policy_privacy_policy_not_withdrawn = 2131755645;
    public static final int privacy_policy_privacy_policy_withdrawn = 2131755646;
    public static final int privacy_policy_share_title_no_translatable = 2131755653;
    /**
     * Sharing checklist ids cannot be computed from their number. check_list_1 is 2131755654,
     * check_list_10 to _18 follow at 2131755655 to 2131755663, and check_list_2 is 2131755664, so
     * a loop over indices 1 to 18 needs an explicit table, not an offset.
     */
    public static final int privacy_policy_sharing_check_list_1 = 2131755654;
    public static final int privacy_policy_sharing_check_list_10 = 2131755655;
    public static final int privacy_policy_sharing_check_list_11 = 2131755656;
    public static final int privacy_policy_sharing_check_list_12 = 2131755657;
    public static final int privacy_policy_sharing_check_list_13 = 2131755658;
    public static final int privacy_policy_sharing_check_list_14 = 2131755659;
    public static final int privacy_policy_sharing_check_list_15 = 2131755660;
    public static final int privacy_policy_sharing_check_list_16 = 2131755661;
    public static final int privacy_policy_sharing_check_list_17 = 2131755662;
    public static final int privacy_policy_sharing_check_list_18 = 2131755663;
    public static final int privacy_policy_sharing_check_list_2 = 2131755664;
    public static final int privacy_policy_sharing_check_list_3 = 2131755665;
    public static final int privacy_policy_sharing_check_list_4 = 2131755666;
    public static final int privacy_policy_sharing_check_list_5 = 2131755667;
    public static final int privacy_policy_sharing_check_list_6 = 2131755668;
    public static final int privacy_policy_sharing_check_list_7 = 2131755669;
    public static final int privacy_policy_sharing_check_list_8 = 2131755670;
    public static final int privacy_policy_sharing_check_list_9 = 2131755671;
    public static final int privacy_policy_third_party_information_sharing_checklist = 2131755672;
    public static final int privacy_policy_title_v1 = 2131755673;
    /**
     * update_content_1_v3 and update_content_1_v4 exist side by side as adjacent ids, like the
     * p1_3 content pair above.
     */
    public static final int privacy_policy_update_content_1_v3 = 2131755674;
    public static final int privacy_policy_update_content_1_v4 = 2131755675;
    public static final int privacy_policy_update_title_v1 = 2131755676;
    /**
     * Fields with a _t_ infix sit next to their counterparts in name order, for example
     * user_notice_all_t_v2 at 2131755677 just before user_notice_all_v2 at 2131755678.
     */
    public static final int privacy_policy_user_notice_all_t_v2 = 2131755677;
    public static final int privacy_policy_user_notice_all_v2 = 2131755678;
    public static final int privacy_policy_user_notice_basic_still_t_v2 = 2131755679;
    public static final int privacy_policy_user_notice_basic_still_v3 = 2131755680;
    public static final int privacy_policy_user_notice_basic_t_v3 = 2131755681;
    public static final int privacy_policy_user_notice_basic_title = 2131755682;
    public static final int privacy_policy_user_notice_basic_v3 = 2131755683;
    public static final int privacy_policy_user_notice_for_light = 2131755684;
    public static final int privacy_policy_user_notice_for_light_t_v2 = 2131755685;
    public static final int refresh = 2131755737;
    /**
     * The two user_notice_* fields come last because 'u' sorts after every other first letter used
     * in this class.
     */
    public static final int user_notice_update_content_for_ck_v2 = 2131755925;
    public static final int user_notice_update_title = 2131755926;

    private R$string() {
    }
}

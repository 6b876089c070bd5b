package com.milelia.cloudkit;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int action_button_disable = 2131099675;
        public static final int action_button_enable = 2131099676;
        public static final int action_button_selector = 2131099677;

        private color() {
        }
    }

    public static final class dimen {
        public static final int bg_cloud_tip_corner = 2131165295;
        public static final int bg_cloud_tip_icon_margin_around = 2131165296;
        public static final int bg_cloud_tip_icon_size = 2131165297;
        public static final int bg_cloud_tip_stroke_width = 2131165298;
        public static final int cloud_guide_bg_corners = 2131165349;
        public static final int cloud_guide_margin_top = 2131165350;
        public static final int cloud_guide_min_height = 2131165351;
        public static final int cloud_guide_padding_horizontal = 2131165352;
        public static final int cloud_guide_padding_vertical = 2131165353;
        public static final int cloud_guide_text_size = 2131165354;
        public static final int common_margin = 2131165361;
        public static final int divider_background_height = 2131166581;
        public static final int divider_line_height = 2131166582;
        public static final int dp1 = 2131166584;
        public static final int dp10 = 2131166585;
        public static final int dp100 = 2131166587;
        public static final int dp11 = 2131166589;
        public static final int dp12 = 2131166590;
        public static final int dp13 = 2131166591;
        public static final int dp14 = 2131166592;
        public static final int dp15 = 2131166593;
        public static final int dp150 = 2131166595;
        public static final int dp153 = 2131166596;
        public static final int dp16 = 2131166597;
        public static final int dp17 = 2131166598;
        public static final int dp18 = 2131166599;
        public static final int dp182 = 2131166601;
        public static final int dp19 = 2131166602;
        public static final int dp196 = 2131166603;
        public static final int dp2 = 2131166605;
        public static final int dp20 = 2131166606;
        public static final int dp21 = 2131166608;
        public static final int dp22 = 2131166609;
        public static final int dp220 = 2131166610;
        public static final int dp24 = 2131166611;
        public static final int dp25 = 2131166612;
        public static final int dp25_33 = 2131166613;
        public static final int dp26 = 2131166614;
        public static final int dp26_3 = 2131166615;
        public static final int dp27 = 2131166616;
        public static final int dp28 = 2131166617;
        public static final int dp29 = 2131166618;
        public static final int dp3 = 2131166619;
        public static final int dp30 = 2131166620;
        public static final int dp30ng = 2131166621;
        public static final int dp31 = 2131166622;
        public static final int dp32 = 2131166623;
        public static final int dp33 = 2131166624;
        public static final int dp35 = 2131166625;
        public static final int dp36 = 2131166626;
        public static final int dp38 = 2131166627;
        public static final int dp4 = 2131166628;
        public static final int dp40 = 2131166629;
        public static final int dp42 = 2131166630;
        public static final int dp44 = 2131166631;
        public static final int dp45 = 2131166633;
        public static final int dp48 = 2131166634;
        public static final int dp5 = 2131166635;
        public static final int dp50 = 2131166636;
        public static final int dp52 = 2131166637;
        public static final int dp53 = 2131166638;
        public static final int dp54 = 2131166639;
        public static final int dp54_6 = 2131166640;
        public static final int dp56 = 2131166641;
        public static final int dp6 = 2131166643;
        public static final int dp60 = 2131166645;
        public static final int dp62 = 2131166646;
        public static final int dp64 = 2131166647;
        public static final int dp67 = 2131166649;
        public static final int dp68 = 2131166650;
        public static final int dp6_5 = 2131166644;
        public static final int dp7 = 2131166651;
        public static final int dp72 = 2131166653;
        public static final int dp8 = 2131166654;
        public static final int dp80 = 2131166656;
        public static final int dp9 = 2131166659;
        public static final int dp9_3 = 2131166660;
        public static final int error_dialog_image_height = 2131166690;
        public static final int record_top = 2131167245;
        public static final int sp9 = 2131167300;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ic_cloud_full_stroge = 2131231704;
        public static final int ic_cloudkit_sync_doing = 2131231706;
        public static final int ic_cloudkit_sync_error = 2131231707;
        public static final int ic_cloudkit_sync_querying = 2131231708;
        public static final int ic_cloudkit_sync_success = 2131231709;
        public static final int ic_data_document = 2131231723;
        public static final int ic_heigh_temp_state = 2131231737;
        public static final int ic_height_user_sync = 2131231738;
        public static final int ic_lowe_power_10 = 2131231748;
        public static final int ic_lower_power_20 = 2131231749;
        public static final int ic_noconnection_sync = 2131231771;
        public static final int ic_noconnnection = 2131231772;
        public static final int ic_savepower = 2131231799;
        public static final int ic_server_error_state = 2131231808;

        private drawable() {
        }
    }

    public static final class id {
        public static final int dialog_action = 2131296636;
        public static final int dialog_des = 2131296639;
        public static final int dialog_img = 2131296640;
        public static final int root_layout = 2131297211;
        public static final int toolbar_title = 2131297440;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_setting_record_sync = 2131492904;
        public static final int dialog_cloud_sync_status_layout = 2131493090;

        private layout() {
        }
    }

    public static final class string {
        public static final int about_record_of_settings = 2131755038;
        public static final int allow = 2131755050;
        public static final int allow_mobile_data_syn_new = 2131755051;
        public static final int allow_mobile_data_syn_of_settings;
        public static final int automatic_syn_cloud_convenient_to_see_of_settings = 2131755063;
        public static final int automatic_syn_of_settings = 2131755064;
        public static final int clear_storage;
        public static final int closed_record_not_automatic_cloud;
        public static final int cloud_space_not_limit;
        public static final int cloudkit_automatic_settings_export;
        public static final int cloudkit_guide_tips = 2131755108;
        public static final int cloudkit_privacy_statement;
        public static final int cloudkit_querying;
        public static final int cloudkit_syncing;
        public static final int cloudkit_syncing_complete;
        public static final int data_archived;
        public static final int device_temperature_high_tips;
        public static final int did_not_open_of_settings = 2131755263;
        public static final int go_on;
        public static final int has_been_open_of_settings = 2131755330;
        public static final int know;
        public static final int load_failed_tips = 2131755373;
        public static final int local_storage_full_sync_not_start;
        public static final int local_storage_full_sync_pause;
        public static final int lower_power;
        public static final int lower_power_unchar;
        public static final int network_anomaly;
        public static final int network_anomaly_sync_pause;
        public static final int network_error_not_sync;
        public static final int network_error_sync_pause;
        public static final int network_tips_title = 2131755497;
        public static final int open_save_power_mode_sync_pause;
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
        public static final int privacy_policy_express_1 = 2131755600;
        public static final int privacy_policy_express_11 = 2131755601;
        public static final int privacy_policy_express_12 = 2131755602;
        public static final int privacy_policy_express_13_account = 2131755603;
        public static final int privacy_policy_express_2 = 2131755604;
        public static final int privacy_policy_express_3 = 2131755605;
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
        public static final int privacy_policy_update_content_1_v3 = 2131755674;
        public static final int privacy_policy_update_content_1_v4 = 2131755675;
        public static final int privacy_policy_update_title_v1 = 2131755676;
        public static final int privacy_policy_user_notice_all_t_v2 = 2131755677;
        public static final int privacy_policy_user_notice_all_v2 = 2131755678;
        public static final int privacy_policy_user_notice_basic_still_t_v2 = 2131755679;
        public static final int privacy_policy_user_notice_basic_still_v3 = 2131755680;
        public static final int privacy_policy_user_notice_basic_t_v3 = 2131755681;
        public static final int privacy_policy_user_notice_basic_title = 2131755682;
        public static final int privacy_policy_user_notice_basic_v3 = 2131755683;
        public static final int privacy_policy_user_notice_for_light = 2131755684;
        public static final int privacy_policy_user_notice_for_light_t_v2 = 2131755685;
        public static final int query_data_failed;
        public static final int reconnect;
        public static final int reconnecting;
        public static final int recorder_cloud = 2131755714;
        public static final int refresh = 2131755737;
        public static final int server_error_sync_not_start;
        public static final int server_error_sync_pause;
        public static final int server_sync_peak_period;
        public static final int sync_connect_wlan;
        public static final int sync_record;
        public static final int turn_off;
        public static final int upgrade_cloud_space;
        public static final int user_notice_update_content_for_ck_v2 = 2131755925;
        public static final int user_notice_update_title = 2131755926;

        static {
            allow_mobile_data_syn_of_settings = 2131755052;
            clear_storage = 2131755095;
            closed_record_not_automatic_cloud = 2131755100;
            cloud_space_not_limit = 2131755105;
            cloudkit_automatic_settings_export = 2131755106;
            cloudkit_privacy_statement = 2131755121;
            cloudkit_querying = 2131755122;
            cloudkit_syncing = 2131755124;
            cloudkit_syncing_complete = 2131755125;
            data_archived = 2131755241;
            device_temperature_high_tips = 2131755260;
            go_on = 2131755328;
            know = 2131755368;
            local_storage_full_sync_not_start = 2131755376;
            local_storage_full_sync_pause = 2131755377;
            lower_power = 2131755383;
            lower_power_unchar = 2131755384;
            network_anomaly = 2131755492;
            network_anomaly_sync_pause = 2131755493;
            network_error_not_sync = 2131755495;
            network_error_sync_pause = 2131755496;
            open_save_power_mode_sync_pause = 2131755518;
            query_data_failed = 2131755688;
            reconnect = 2131755693;
            reconnecting = 2131755694;
            server_error_sync_not_start = 2131755793;
            server_error_sync_pause = 2131755794;
            server_sync_peak_period = 2131755795;
            sync_connect_wlan = 2131755858;
            sync_record = 2131755861;
            turn_off = 2131755916;
            upgrade_cloud_space = 2131755922;
        }

        private string() {
        }
    }

    public static final class style {
        public static final int CloudPermissionActivityTheme = 2131821171;

        private style() {
        }
    }

    public static final class xml {
        public static final int domestic_preference_setting_syn;
        public static final int preference_setting_syn;

        static {
            domestic_preference_setting_syn = 2131951617;
            preference_setting_syn = 2131951622;
        }

        private xml() {
        }
    }
}

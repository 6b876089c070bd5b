package com.coloros.soundrecorder;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int pref_storage_values_with_sdcard = 0x7f030024;

        private array() {
        }
    }

    public static final class attr {
        public static final int circleMax = 0x7f040126;
        public static final int circleProgress = 0x7f040128;
        public static final int circleProgressBarActiveColor = 0x7f040129;
        public static final int circleProgressBarBgCircleActiveColor = 0x7f04012a;
        public static final int circleProgressBarBgCircleInactiveColor = 0x7f04012b;
        public static final int circleProgressBarHeight = 0x7f04012c;
        public static final int circleProgressBarInactiveColor = 0x7f04012d;
        public static final int circleProgressBarType = 0x7f04012e;
        public static final int circleProgressBarWidth = 0x7f04012f;
        public static final int clickTextColor = 0x7f04013d;
        public static final int clickTextStyle = 0x7f04013e;
        public static final int lineSpacing = 0x7f040596;
        public static final int progress_active_text_color = 0x7f04069e;
        public static final int progress_inactive_text_color = 0x7f04069f;
        public static final int progress_text_size = 0x7f0406a0;
        public static final int scroll_first_delay = 0x7f0406c7;
        public static final int scroll_interval = 0x7f0406c8;
        public static final int scroll_mode = 0x7f0406c9;
        public static final int show_progress_text = 0x7f0406f2;
        public static final int textColor = 0x7f0407b3;
        public static final int textSize = 0x7f0407c5;
        public static final int textStyle = 0x7f0407c7;
        public static final int wave_amplitude = 0x7f040838;
        public static final int wave_length = 0x7f040839;
        public static final int wave_max_accelerated_speed = 0x7f04083a;
        public static final int wave_min_accelerated_speed = 0x7f04083b;
        public static final int wave_period = 0x7f04083d;

        private attr() {
        }
    }

    public static final class color {
        public static final int color_notification_timestamp = 0x7f06006a;
        public static final int coui_clickable_text_color_pressed = 0x7f0604f3;

        private color() {
        }
    }

    public static final class drawable {
        public static final int actionbar_bg = 0x7f080232;
        public static final int breeno_card_icon = 0x7f08023e;
        public static final int coui_checkbox_state = 0x7f0802bd;
        public static final int coui_toolbar_menu_icon_more = 0x7f08038d;
        public static final int ic_launcher_recorder = 0x7f0803fe;
        public static final int toolbar_bg = 0x7f0804df;

        private drawable() {
        }
    }

    public static final class id {
        public static final int bold = 0x7f090099;
        public static final int cursor_tag = 0x7f090153;
        public static final int large = 0x7f09026b;
        public static final int medium = 0x7f0902e3;
        public static final int mode_forever = 0x7f0902f1;
        public static final int mode_once = 0x7f0902f2;
        public static final int msg_mark_list_view = 0x7f0902fc;
        public static final int msg_pause_play = 0x7f0902fd;
        public static final int msg_pause_rec = 0x7f0902fe;
        public static final int msg_restart_play = 0x7f0902ff;
        public static final int msg_restart_rec = 0x7f090300;
        public static final int msg_resume_play = 0x7f090301;
        public static final int msg_resume_rec = 0x7f090302;
        public static final int msg_stop_play = 0x7f090303;
        public static final int msg_stop_rec = 0x7f090304;
        public static final int msg_switch_to_player_panel = 0x7f090305;
        public static final int msg_switch_to_recorder_panel = 0x7f090306;
        public static final int msg_unmark_list_view = 0x7f090307;
        public static final int normal = 0x7f090339;
        public static final int selected_normal = 0x7f0903f0;
        public static final int small = 0x7f090409;
        public static final int unselected_normal = 0x7f090522;

        private id() {
        }
    }

    public static final class plurals {
        public static final int count_call_record = 0x7f0e0001;
        public static final int count_record = 0x7f0e0002;
        public static final int count_record_will_be_deleted_from_device = 0x7f0e0003;
        public static final int count_record_will_be_deleted_from_device_or_cloud = 0x7f0e0004;
        public static final int photo_mark_recommend_add_errors = 0x7f0e0006;
        public static final int quota_used_up_msg_v2 = 0x7f0e0007;
        public static final int record_delete_multiple_msg = 0x7f0e0008;
        public static final int search_result_count = 0x7f0e000a;
        public static final int summary_error_record_long = 0x7f0e000b;
        public static final int tip_file_drag_max_count = 0x7f0e000c;

        private plurals() {
        }
    }

    public static final class string {
        public static final int aac_audio_summary = 0x7f100001;
        public static final int album_disable_content_v3 = 0x7f100028;
        public static final int all_file_access_dialog_decription_v3 = 0x7f100029;
        public static final int all_file_access_dialog_positive = 0x7f10002a;
        public static final int all_file_access_dialog_tile_v2 = 0x7f10002b;
        public static final int all_file_access_dialog_toast = 0x7f10002c;
        public static final int all_record_will_be_deleted_from_device = 0x7f10002d;
        public static final int all_record_will_be_deleted_from_device_or_cloud = 0x7f10002e;
        public static final int all_the_call_num = 0x7f10002f;
        public static final int all_the_recordings = 0x7f100030;
        public static final int all_the_recordings_num = 0x7f100031;
        public static final int allow = 0x7f100032;
        public static final int amplitues_not_ready = 0x7f100035;
        public static final int app_name_main = 0x7f100038;
        public static final int app_name_settings = 0x7f100039;
        public static final int audio_recording_playback = 0x7f10003c;
        public static final int auto_save_v2 = 0x7f10003e;
        public static final int back = 0x7f100042;
        public static final int back_three_seconds = 0x7f100043;
        public static final int boot_wizard_disable_message_v2 = 0x7f100044;
        public static final int button_ok = 0x7f100048;
        public static final int call_record_pause = 0x7f100052;
        public static final int call_record_resuem = 0x7f100053;
        public static final int calling_store_dir = 0x7f100054;
        public static final int camera_disable_content_v3 = 0x7f100055;
        public static final int cancel = 0x7f100056;
        public static final int cancel_all = 0x7f100057;
        public static final int cancel_transcribing = 0x7f100058;
        public static final int choose_item = 0x7f10005e;
        public static final int click_to_view = 0x7f100061;
        public static final int clip_fail_tips = 0x7f100062;
        public static final int close = 0x7f100063;
        public static final int cloud_ignore = 0x7f100065;
        public static final int cloud_offline_tip = 0x7f100066;
        public static final int cloud_recordings_error = 0x7f100067;
        public static final int cloud_recordings_reason = 0x7f100068;
        public static final int cloudkit_guide_tips = 0x7f10006c;
        public static final int color_support_value = 0x7f10009f;
        public static final int conference_mode = 0x7f1000a0;
        public static final int conference_mode_description = 0x7f1000a1;
        public static final int confirm = 0x7f1000a2;
        public static final int content_description_move_block = 0x7f1000a3;
        public static final int content_search = 0x7f1000a4;
        public static final int continue_edit = 0x7f1000a5;
        public static final int continue_set_permssion_to_main_screen = 0x7f1000a6;
        public static final int continue_transcribing = 0x7f1000a7;
        public static final int convert_end = 0x7f1000a8;
        public static final int convert_error_damage_file = 0x7f1000a9;
        public static final int convert_error_duration_long = 0x7f1000aa;
        public static final int convert_error_format = 0x7f1000ab;
        public static final int convert_error_size_long = 0x7f1000ac;
        public static final int convert_init_description = 0x7f1000ad;
        public static final int convert_notes_disable_content = 0x7f1000ae;
        public static final int convert_recordings_exceeds_upper_limit_v2 = 0x7f1000af;
        public static final int convert_speaker = 0x7f1000b0;
        public static final int convert_speaker_description = 0x7f1000b1;
        public static final int convert_statement_content = 0x7f1000b2;
        public static final int convert_tab_tip = 0x7f1000b3;
        public static final int convert_text = 0x7f1000b4;
        public static final int convert_text_cancel = 0x7f1000b5;
        public static final int convert_text_empty = 0x7f1000b6;
        public static final int convert_text_error = 0x7f1000b7;
        public static final int convert_text_export = 0x7f1000b8;
        public static final int convert_text_stopped = 0x7f1000b9;
        public static final int convert_with_colon = 0x7f1000ba;
        public static final int copied = 0x7f1000bb;
        public static final int copy_full_text = 0x7f1000bd;
        public static final int crop_record_exit_continue = 0x7f1000e0;
        public static final int crop_record_exit_msg = 0x7f1000e1;
        public static final int crop_record_exit_title = 0x7f1000e2;
        public static final int current_mode_no_support_note = 0x7f1000e3;
        public static final int custom_mark_description = 0x7f1000e4;
        public static final int cut = 0x7f1000e5;
        public static final int cut_exit_dialog = 0x7f1000e6;
        public static final int cut_title_new = 0x7f1000e7;
        public static final int default_flag_new = 0x7f1000ec;
        public static final int default_format = 0x7f1000ed;
        public static final int default_prefix = 0x7f1000ee;
        public static final int default_quality = 0x7f1000ef;
        public static final int default_storage = 0x7f1000f0;
        public static final int delete = 0x7f1000f1;
        public static final int delete_all = 0x7f1000f2;
        public static final int delete_all_item_pattern_tip = 0x7f1000f3;
        public static final int delete_all_item_text_tip = 0x7f1000f4;
        public static final int delete_and_exit = 0x7f1000f5;
        public static final int deleting = 0x7f1000f6;
        public static final int detail_no_record_selected = 0x7f1000f7;
        public static final int device_disk_full = 0x7f1000f8;
        public static final int device_no_storage = 0x7f1000f9;
        public static final int device_no_storage_desc = 0x7f1000fa;
        public static final int device_phone_storage = 0x7f1000fb;
        public static final int did_not_open_of_settings = 0x7f1000ff;
        public static final int disconnect_the_device_and_switch_the_playback_mode = 0x7f100100;
        public static final int disk_full = 0x7f100101;
        public static final int disk_unmount_v2 = 0x7f100102;
        public static final int doc_export_not_suppport_image_title = 0x7f100103;
        public static final int dragon_fly_recorder_continue_main = 0x7f100104;
        public static final int dragon_fly_save_record_success = 0x7f100105;
        public static final int duration_hint_with_hour = 0x7f100106;
        public static final int duration_hint_with_min = 0x7f100107;
        public static final int duration_hint_with_sec = 0x7f100108;
        public static final int edit = 0x7f10010a;
        public static final int edit_new = 0x7f10010b;
        public static final int edit_remove = 0x7f10010c;
        public static final int enable_request_title = 0x7f10010d;
        public static final int enter_filename = 0x7f10010e;
        public static final int enter_person_name = 0x7f10010f;
        public static final int error_append_fail_v2 = 0x7f100110;
        public static final int error_fileopen_fail = 0x7f100111;
        public static final int error_none_filename = 0x7f100113;
        public static final int error_picture_mark_content = 0x7f100114;
        public static final int error_start_fail_v2 = 0x7f100115;
        public static final int error_strange_name = 0x7f100116;
        public static final int error_title = 0x7f100117;
        public static final int exit_edit_tip = 0x7f100118;
        public static final int export_content_person = 0x7f10011a;
        public static final int export_content_theme = 0x7f10011b;
        public static final int export_no_text = 0x7f10011c;
        public static final int export_paragraph_setting = 0x7f10011d;
        public static final int export_save_file_name = 0x7f10011e;
        public static final int export_share_preview_title = 0x7f10011f;
        public static final int export_show_paragraph = 0x7f100120;
        public static final int export_show_speaker = 0x7f100121;
        public static final int export_show_time = 0x7f100122;
        public static final int export_store_loacl_tips = 0x7f100123;
        public static final int export_text_too_long = 0x7f100124;
        public static final int export_to_note_new = 0x7f100125;
        public static final int export_view_look = 0x7f100126;
        public static final int extract = 0x7f100128;
        public static final int extract_keywords = 0x7f100129;
        public static final int extract_keywords_fail_hint = 0x7f10012a;
        public static final int extract_keywords_statement_content_v2 = 0x7f10012b;
        public static final int fast_three_seconds = 0x7f100130;
        public static final int feed_back_title = 0x7f100133;
        public static final int file_change_or_del = 0x7f100135;
        public static final int full_page_statement_button_text = 0x7f100136;
        public static final int full_page_statement_deny_title = 0x7f100137;
        public static final int full_page_statement_start_use = 0x7f100138;
        public static final int full_page_statement_statement_title = 0x7f100139;
        public static final int generate_ai_summary_simultaneously = 0x7f10013b;
        public static final int generate_summary = 0x7f10013c;
        public static final int has_been_open_of_settings = 0x7f100142;
        public static final int identify_more_tips = 0x7f100148;
        public static final int identify_one_tips = 0x7f100149;
        public static final int images_permission_record_open_toast = 0x7f10014a;
        public static final int images_permission_record_snackBar_description = 0x7f10014b;
        public static final int images_permission_record_turned_on_toast = 0x7f10014c;
        public static final int images_permission_self_sys_dialog_description = 0x7f10014d;
        public static final int in_call_not_record = 0x7f10014e;
        public static final int incall_recording_tab = 0x7f10014f;
        public static final int input_history = 0x7f100150;
        public static final int install = 0x7f100151;
        public static final int interview_mode = 0x7f100152;
        public static final int interview_mode_description = 0x7f100153;
        public static final int interview_record = 0x7f100154;
        public static final int interview_store_dir = 0x7f100155;
        public static final int is_open_camera = 0x7f100156;
        public static final int is_open_gallery = 0x7f100157;
        public static final int is_saving = 0x7f100158;
        public static final int is_saving_talk_back = 0x7f100159;
        public static final int item_select = 0x7f10015a;
        public static final int key_file_prefix = 0x7f100162;
        public static final int key_format = 0x7f100163;
        public static final int key_quality = 0x7f100164;
        public static final int key_storage = 0x7f100165;
        public static final int length = 0x7f10016b;
        public static final int limit_too_min = 0x7f10016c;
        public static final int load_failed_tips = 0x7f10016d;
        public static final int mark_delete_title = 0x7f100196;
        public static final int mark_list = 0x7f100197;
        public static final int meeting_record = 0x7f1001ad;
        public static final int meeting_store_dir = 0x7f1001ae;
        public static final int microphone = 0x7f1001b1;
        public static final int microphone_permission_open = 0x7f1001b2;
        public static final int modify_all_rolename = 0x7f1001b6;
        public static final int mp3_audio_summary = 0x7f1001ba;
        public static final int name = 0x7f1001e0;
        public static final int namelength_outofrange = 0x7f1001e1;
        public static final int need_install_wps_titile = 0x7f1001e2;
        public static final int need_install_wps_v2 = 0x7f1001e3;
        public static final int network_disconnect = 0x7f1001e6;
        public static final int network_tips_title = 0x7f1001e9;
        public static final int next_result = 0x7f1001ea;
        public static final int no_mark = 0x7f1001ec;
        public static final int no_record_file = 0x7f1001ef;
        public static final int no_storage_desc = 0x7f1001f0;
        public static final int normal_record = 0x7f1001f1;
        public static final int normal_recording_tab = 0x7f1001f2;
        public static final int normal_store_dir = 0x7f1001f3;
        public static final int not_search_result = 0x7f1001f4;
        public static final int notification_marked = 0x7f1001f7;
        public static final int notify_illegal_emoji_new = 0x7f1001f8;
        public static final int ok = 0x7f1001fc;
        public static final int open = 0x7f1001fd;
        public static final int oplus_loading_dialog_text_view = 0x7f1001ff;
        public static final int oplus_rename_dialog_title = 0x7f100200;
        public static final int panel_back_toast = 0x7f100202;
        public static final int panel_click_outside_view_toast = 0x7f100203;
        public static final int panel_pull_down_toast = 0x7f100204;
        public static final int parsing_audio_toast = 0x7f100205;
        public static final int path = 0x7f100207;
        public static final int pause_recordfile = 0x7f10020c;
        public static final int permission_key = 0x7f10020d;
        public static final int permission_key_1plus = 0x7f10020e;
        public static final int permission_notification = 0x7f10020f;
        public static final int permission_notification_title = 0x7f100210;
        public static final int permission_open = 0x7f100211;
        public static final int permission_open_dialog = 0x7f100212;
        public static final int permission_open_notification = 0x7f100213;
        public static final int permission_open_notification_content = 0x7f100214;
        public static final int permission_open_notification_new = 0x7f100215;
        public static final int permission_open_notification_title = 0x7f100216;
        public static final int permission_open_notification_v3 = 0x7f100217;
        public static final int permission_open_read_audio_dialog_desc_v2 = 0x7f100218;
        public static final int permission_open_read_audio_dialog_title_v2 = 0x7f100219;
        public static final int permission_open_read_audio_empty_desc_v2 = 0x7f10021a;
        public static final int permission_open_read_image_desc = 0x7f10021b;
        public static final int permission_open_read_image_desc_new = 0x7f10021c;
        public static final int permission_open_read_image_desc_snackbar_v2 = 0x7f10021d;
        public static final int permission_open_read_image_title = 0x7f10021e;
        public static final int permission_read_audio_v2 = 0x7f10021f;
        public static final int permission_recording_use_record = 0x7f100220;
        public static final int permission_save_audio_file = 0x7f100221;
        public static final int permission_save_audio_file_new = 0x7f100222;
        public static final int permission_save_show_audio_file = 0x7f100223;
        public static final int phone_no_storage = 0x7f100226;
        public static final int phone_storage = 0x7f100227;
        public static final int photo_mark_recommend_add = 0x7f100228;
        public static final int photo_mark_recommend_duplicate = 0x7f100229;
        public static final int photo_mark_recommend_mark_adding = 0x7f10022a;
        public static final int photo_mark_recommend_mark_limit = 0x7f10022b;
        public static final int photo_mark_recommend_popup_insert = 0x7f10022c;
        public static final int photo_mark_recommend_select = 0x7f10022d;
        public static final int photo_mark_recommend_setting = 0x7f10022e;
        public static final int photo_mark_recommend_setting_summary = 0x7f10022f;
        public static final int photo_mark_recommend_unselect = 0x7f100230;
        public static final int photo_mark_recommend_unsupport_select_all = 0x7f100231;
        public static final int picture_mark = 0x7f100233;
        public static final int play_record = 0x7f100234;
        public static final int play_setting_title = 0x7f100235;
        public static final int play_shortcut_channel_name = 0x7f100236;
        public static final int play_speed = 0x7f100237;
        public static final int playback_audio = 0x7f100238;
        public static final int playback_channel_name = 0x7f100239;
        public static final int player_error = 0x7f10023a;
        public static final int previous_result = 0x7f10023e;
        public static final int privacy_policy_address_oneplus_v1 = 0x7f100240;
        public static final int privacy_policy_address_oppo_v1 = 0x7f100241;
        public static final int privacy_policy_address_realme_v1 = 0x7f100242;
        public static final int privacy_policy_basic = 0x7f100243;
        public static final int privacy_policy_collection_of_personal_information_express_checklist = 0x7f100244;
        public static final int privacy_policy_collection_title_no_translatable = 0x7f100245;
        public static final int privacy_policy_content_1_oneplus_v1 = 0x7f100246;
        public static final int privacy_policy_content_1_oppo_v1 = 0x7f100247;
        public static final int privacy_policy_content_1_realme_v1 = 0x7f100248;
        public static final int privacy_policy_content_2_v1 = 0x7f100249;
        public static final int privacy_policy_content_title_v1 = 0x7f10024a;
        public static final int privacy_policy_convert_permission_notice_title = 0x7f10024b;
        public static final int privacy_policy_convert_permission_notice_v2 = 0x7f10024c;
        public static final int privacy_policy_download_success = 0x7f10024d;
        public static final int privacy_policy_download_success_to_preview = 0x7f10024e;
        public static final int privacy_policy_download_v1 = 0x7f10024f;
        public static final int privacy_policy_express_1 = 0x7f100250;
        public static final int privacy_policy_express_11 = 0x7f100251;
        public static final int privacy_policy_express_12 = 0x7f100252;
        public static final int privacy_policy_express_13_account = 0x7f100253;
        public static final int privacy_policy_express_2 = 0x7f100254;
        public static final int privacy_policy_express_3 = 0x7f100255;
        public static final int privacy_policy_history_v1 = 0x7f100258;
        public static final int privacy_policy_p1_1_1_content_v1 = 0x7f100259;
        public static final int privacy_policy_p1_1_1_title_v2 = 0x7f10025a;
        public static final int privacy_policy_p1_1_title_v2 = 0x7f10025b;
        public static final int privacy_policy_p1_2_1_content_v2 = 0x7f10025c;
        public static final int privacy_policy_p1_2_1_title_v2 = 0x7f10025d;
        public static final int privacy_policy_p1_2_2_content_v1_account = 0x7f10025e;
        public static final int privacy_policy_p1_2_2_title_v2 = 0x7f10025f;
        public static final int privacy_policy_p1_2_3_content_v1 = 0x7f100260;
        public static final int privacy_policy_p1_2_3_title_v2 = 0x7f100261;
        public static final int privacy_policy_p1_2_title_v2 = 0x7f100262;
        public static final int privacy_policy_p1_3_content_v1 = 0x7f100263;
        public static final int privacy_policy_p1_3_content_v2 = 0x7f100264;
        public static final int privacy_policy_p1_3_title_v2 = 0x7f100265;
        public static final int privacy_policy_p1_content_v1 = 0x7f100266;
        public static final int privacy_policy_p1_title_v2 = 0x7f100267;
        public static final int privacy_policy_p2_1_content_v1 = 0x7f100268;
        public static final int privacy_policy_p2_1_title_v2 = 0x7f100269;
        public static final int privacy_policy_p2_2_content_v1 = 0x7f10026a;
        public static final int privacy_policy_p2_2_title_v2 = 0x7f10026b;
        public static final int privacy_policy_p2_title_v2 = 0x7f10026c;
        public static final int privacy_policy_p3_content_v1 = 0x7f10026d;
        public static final int privacy_policy_p3_title_v2 = 0x7f10026e;
        public static final int privacy_policy_p4_content_v1 = 0x7f10026f;
        public static final int privacy_policy_p4_title_v2 = 0x7f100270;
        public static final int privacy_policy_p5_content_v2 = 0x7f100271;
        public static final int privacy_policy_p5_title_v2 = 0x7f100272;
        public static final int privacy_policy_p6_content_v1 = 0x7f100273;
        public static final int privacy_policy_p6_title_v2 = 0x7f100274;
        public static final int privacy_policy_p7_content_1_v1 = 0x7f100275;
        public static final int privacy_policy_p7_content_2_oneplus_v1 = 0x7f100276;
        public static final int privacy_policy_p7_content_2_oppo_v1 = 0x7f100277;
        public static final int privacy_policy_p7_title_v2 = 0x7f100278;
        public static final int privacy_policy_privacy_policy = 0x7f100279;
        public static final int privacy_policy_privacy_policy_close = 0x7f10027a;
        public static final int privacy_policy_privacy_policy_close_notice_v2 = 0x7f10027b;
        public static final int privacy_policy_privacy_policy_close_notice_v2_with_ck_v2 = 0x7f10027c;
        public static final int privacy_policy_privacy_policy_not_withdrawn = 0x7f10027d;
        public static final int privacy_policy_privacy_policy_withdrawn = 0x7f10027e;
        public static final int privacy_policy_settings_collection_key = 0x7f10027f;
        public static final int privacy_policy_settings_key = 0x7f100280;
        public static final int privacy_policy_settings_policy_key = 0x7f100281;
        public static final int privacy_policy_settings_share_key = 0x7f100282;
        public static final int privacy_policy_settings_title = 0x7f100283;
        public static final int privacy_policy_settings_withdrawn_key = 0x7f100284;
        public static final int privacy_policy_share_title_no_translatable = 0x7f100285;
        public static final int privacy_policy_sharing_check_list_1 = 0x7f100286;
        public static final int privacy_policy_sharing_check_list_10 = 0x7f100287;
        public static final int privacy_policy_sharing_check_list_11 = 0x7f100288;
        public static final int privacy_policy_sharing_check_list_12 = 0x7f100289;
        public static final int privacy_policy_sharing_check_list_13 = 0x7f10028a;
        public static final int privacy_policy_sharing_check_list_14 = 0x7f10028b;
        public static final int privacy_policy_sharing_check_list_15 = 0x7f10028c;
        public static final int privacy_policy_sharing_check_list_16 = 0x7f10028d;
        public static final int privacy_policy_sharing_check_list_17 = 0x7f10028e;
        public static final int privacy_policy_sharing_check_list_18 = 0x7f10028f;
        public static final int privacy_policy_sharing_check_list_2 = 0x7f100290;
        public static final int privacy_policy_sharing_check_list_3 = 0x7f100291;
        public static final int privacy_policy_sharing_check_list_4 = 0x7f100292;
        public static final int privacy_policy_sharing_check_list_5 = 0x7f100293;
        public static final int privacy_policy_sharing_check_list_6 = 0x7f100294;
        public static final int privacy_policy_sharing_check_list_7 = 0x7f100295;
        public static final int privacy_policy_sharing_check_list_8 = 0x7f100296;
        public static final int privacy_policy_sharing_check_list_9 = 0x7f100297;
        public static final int privacy_policy_third_party_information_sharing_checklist = 0x7f100298;
        public static final int privacy_policy_title_v1 = 0x7f100299;
        public static final int privacy_policy_update_content_1_v3 = 0x7f10029a;
        public static final int privacy_policy_update_content_1_v4 = 0x7f10029b;
        public static final int privacy_policy_update_title_v1 = 0x7f10029c;
        public static final int privacy_policy_user_notice_all_t_v2 = 0x7f10029d;
        public static final int privacy_policy_user_notice_all_v2 = 0x7f10029e;
        public static final int privacy_policy_user_notice_basic_still_t_v2 = 0x7f10029f;
        public static final int privacy_policy_user_notice_basic_still_v3 = 0x7f1002a0;
        public static final int privacy_policy_user_notice_basic_t_v3 = 0x7f1002a1;
        public static final int privacy_policy_user_notice_basic_title = 0x7f1002a2;
        public static final int privacy_policy_user_notice_basic_v3 = 0x7f1002a3;
        public static final int privacy_policy_user_notice_for_light = 0x7f1002a4;
        public static final int privacy_policy_user_notice_for_light_t_v2 = 0x7f1002a5;
        public static final int privacy_policy_user_notice_view_info = 0x7f1002a6;
        public static final int quota_used_up_title = 0x7f1002aa;
        public static final int read_write_recorder_content_describe = 0x7f1002ac;
        public static final int record_about_new = 0x7f1002af;
        public static final int record_audio_for_third_app_v2 = 0x7f1002b0;
        public static final int record_audio_format = 0x7f1002b1;
        public static final int record_clipping = 0x7f1002b2;
        public static final int record_conflict = 0x7f1002b3;
        public static final int record_continue = 0x7f1002b4;
        public static final int record_delete_all_cancel = 0x7f1002b5;
        public static final int record_delete_all_title = 0x7f1002b6;
        public static final int record_delete_title = 0x7f1002b7;
        public static final int record_error_disk_full = 0x7f1002b8;
        public static final int record_file_not_exist = 0x7f1002b9;
        public static final int record_license = 0x7f1002ba;
        public static final int record_mark = 0x7f1002bb;
        public static final int record_mode = 0x7f1002bc;
        public static final int record_mute_tips = 0x7f1002bd;
        public static final int record_pause = 0x7f1002be;
        public static final int record_pause_tips = 0x7f1002bf;
        public static final int record_play_setting_complete = 0x7f1002c0;
        public static final int record_version = 0x7f1002c1;
        public static final int recorder_need_open_permission_hint = 0x7f1002c3;
        public static final int recorder_pause = 0x7f1002c4;
        public static final int recorder_permission_describe_new_v2 = 0x7f1002c5;
        public static final int recorder_play = 0x7f1002c6;
        public static final int recorder_save_file = 0x7f1002c7;
        public static final int recorder_saved = 0x7f1002c8;
        public static final int recorder_saved_new = 0x7f1002c9;
        public static final int recorder_use_new_plus = 0x7f1002ca;
        public static final int recording = 0x7f1002cb;
        public static final int recording_channel_name = 0x7f1002cc;
        public static final int recording_exit_continue = 0x7f1002cd;
        public static final int recording_exit_msg = 0x7f1002ce;
        public static final int recording_exit_title = 0x7f1002cf;
        public static final int recording_group = 0x7f1002d0;
        public static final int recording_mode_conference = 0x7f1002d1;
        public static final int recording_mode_interview = 0x7f1002d2;
        public static final int recording_mode_standard = 0x7f1002d3;
        public static final int recording_notify = 0x7f1002d4;
        public static final int recording_notify_talk_back = 0x7f1002d5;
        public static final int recording_pause = 0x7f1002d6;
        public static final int recording_start = 0x7f1002d7;
        public static final int refresh = 0x7f1002d9;
        public static final int refuse = 0x7f1002da;
        public static final int rename = 0x7f1002db;
        public static final int rename_mark = 0x7f1002dc;
        public static final int rename_save = 0x7f1002dd;
        public static final int restore_all = 0x7f1002de;
        public static final int role_name_tag_clear = 0x7f1002df;
        public static final int runtime_permission_illustration_privacy = 0x7f1002e0;
        public static final int runtime_permission_runtime_cancel = 0x7f1002e1;
        public static final int runtime_permission_runtime_cancel_new = 0x7f1002e2;
        public static final int save_as = 0x7f1002f2;
        public static final int save_as_max = 0x7f1002f3;
        public static final int save_continue = 0x7f1002f4;
        public static final int save_failed = 0x7f1002f5;
        public static final int save_failed_tip = 0x7f1002f6;
        public static final int save_note_tip_message = 0x7f1002f7;
        public static final int save_note_tip_title = 0x7f1002f8;
        public static final int save_success = 0x7f1002f9;
        public static final int saved_cut_file_title = 0x7f1002fc;
        public static final int savefile_switch_to_externalpath_hint = 0x7f1002fd;
        public static final int savefile_switch_to_internalpath_hint = 0x7f1002fe;
        public static final int saving = 0x7f1002ff;
        public static final int sd_card_storage = 0x7f100300;
        public static final int sd_no_storage = 0x7f100301;
        public static final int search = 0x7f100302;
        public static final int search_convert_content = 0x7f100303;
        public static final int search_position_total_text = 0x7f100305;
        public static final int search_recorder = 0x7f100306;
        public static final int search_result_load_error = 0x7f100307;
        public static final int searching = 0x7f100308;
        public static final int see_detail = 0x7f100309;
        public static final int seek_play_back_current = 0x7f10030a;
        public static final int seek_play_extend = 0x7f10030b;
        public static final int select_all = 0x7f10030c;
        public static final int selected_all_item = 0x7f10030d;
        public static final int send = 0x7f10030e;
        public static final int send_record_item_exceed_limit = 0x7f10030f;
        public static final int set_as = 0x7f100314;
        public static final int setting_record_behavior = 0x7f100315;
        public static final int setting_user_info_proctol_privacy = 0x7f100316;
        public static final int settings_main_summary_V2 = 0x7f100317;
        public static final int settings_main_summary_v1 = 0x7f100318;
        public static final int share = 0x7f100319;
        public static final int share_as_text_document = 0x7f10031a;
        public static final int share_as_word_document = 0x7f10031b;
        public static final int share_convert = 0x7f10031c;
        public static final int share_record = 0x7f10031d;
        public static final int share_to_wechat_friend = 0x7f10031e;
        public static final int skip_mute = 0x7f10031f;
        public static final int speech_text_exit_msg = 0x7f100320;
        public static final int speed_half = 0x7f100321;
        public static final int speed_normal = 0x7f100322;
        public static final int speed_one_point_5 = 0x7f100323;
        public static final int speed_two = 0x7f100324;
        public static final int standard_mode = 0x7f100325;
        public static final int standard_mode_description = 0x7f100326;
        public static final int start_transfer = 0x7f100328;
        public static final int state_call_record_paused = 0x7f100329;
        public static final int storage_permission_denied = 0x7f10032b;
        public static final int storage_permission_describe_new_v2 = 0x7f10032c;
        public static final int storage_permission_describe_v2 = 0x7f10032d;
        public static final int storage_permission_open = 0x7f10032e;
        public static final int storage_setting = 0x7f10032f;
        public static final int storage_space = 0x7f100330;
        public static final int store_dir = 0x7f100331;
        public static final int string_with_quote = 0x7f100332;
        public static final int summary_error_damage_file = 0x7f100334;
        public static final int summary_error_max_generating_count = 0x7f100335;
        public static final int summary_error_reach_max_count = 0x7f100336;
        public static final int summary_error_record_format_not_support = 0x7f100337;
        public static final int summary_error_record_generating = 0x7f100338;
        public static final int summary_error_record_short = 0x7f100339;
        public static final int summary_error_super_power_mode = 0x7f10033a;
        public static final int summary_generating = 0x7f10033b;
        public static final int summary_guide_content = 0x7f10033c;
        public static final int summary_guide_title = 0x7f10033d;
        public static final int summary_language_auto = 0x7f10033e;
        public static final int summary_language_cn = 0x7f10033f;
        public static final int summary_language_code_auto = 0x7f100340;
        public static final int summary_language_code_cn = 0x7f100341;
        public static final int summary_language_code_en = 0x7f100342;
        public static final int summary_language_code_hi = 0x7f100343;
        public static final int summary_language_en = 0x7f100344;
        public static final int summary_language_hi = 0x7f100345;
        public static final int summary_notes_disable_content = 0x7f100346;
        public static final int summary_select_language = 0x7f100347;
        public static final int summary_warn_record_long = 0x7f100348;
        public static final int summary_with_colon = 0x7f100349;
        public static final int sync_is_unlimited = 0x7f100353;
        public static final int sync_is_wlan = 0x7f100354;
        public static final int sync_record = 0x7f100355;
        public static final int take_photo = 0x7f100358;
        public static final int talk_back_handset_play = 0x7f100359;
        public static final int talk_back_speaker_play = 0x7f10035a;
        public static final int talkback_day_hour_min_seceod = 0x7f10035b;
        public static final int talkback_detail = 0x7f10035c;
        public static final int talkback_flag = 0x7f10035d;
        public static final int talkback_input_flag_name = 0x7f10035e;
        public static final int talkback_input_record_name = 0x7f10035f;
        public static final int talkback_pause = 0x7f100360;
        public static final int talkback_play = 0x7f100361;
        public static final int talkback_preview_mark_picture = 0x7f100362;
        public static final int talkback_progressbar = 0x7f100363;
        public static final int talkback_progressbar_can_scroll_user_two_finger = 0x7f100364;
        public static final int talkback_progressbar_percent = 0x7f100365;
        public static final int talkback_recording_time = 0x7f100366;
        public static final int talkback_start_record = 0x7f100367;
        public static final int text_copy = 0x7f10036a;
        public static final int text_generate = 0x7f10036b;
        public static final int the_mark_will_be_deleted_from_device = 0x7f10036c;
        public static final int the_mark_will_be_deleted_from_device_or_cloud = 0x7f10036d;
        public static final int the_record_will_be_deleted_from_device = 0x7f10036e;
        public static final int the_record_will_be_deleted_from_device_or_cloud = 0x7f10036f;
        public static final int third_record_app_name_smart_voice = 0x7f100370;
        public static final int time = 0x7f100371;
        public static final int time_day = 0x7f100372;
        public static final int time_default = 0x7f100373;
        public static final int time_one_hour = 0x7f100374;
        public static final int time_separator = 0x7f100375;
        public static final int time_ten_hour = 0x7f100376;
        public static final int tip_click_to_view_summary = 0x7f100377;
        public static final int tip_file_drag_no_drag_in = 0x7f100378;
        public static final int tip_notes_version_lower = 0x7f100379;
        public static final int tip_set_record_mode = 0x7f10037a;
        public static final int tip_summary_be_deleted = 0x7f10037b;
        public static final int tip_summary_notes_uninstall = 0x7f10037c;
        public static final int tips_change_mode = 0x7f10037d;
        public static final int tips_change_picture_mark = 0x7f10037e;
        public static final int tips_change_role = 0x7f10037f;
        public static final int tips_change_role_name = 0x7f100380;
        public static final int toast_summary_error_size_over = 0x7f100381;
        public static final int total_transfer_time = 0x7f100382;
        public static final int transfer_dialog_statement_content_new_plus = 0x7f100383;
        public static final int transfer_dialog_statement_title_new = 0x7f100384;
        public static final int transfer_finished = 0x7f100385;
        public static final int transfer_loading_hint = 0x7f100386;
        public static final int transfer_text = 0x7f100387;
        public static final int transfer_text_progress = 0x7f100388;
        public static final int transfer_tips = 0x7f100389;
        public static final int transfer_view_text = 0x7f10038a;
        public static final int transferring_content_v2 = 0x7f10038b;
        public static final int use_album = 0x7f100393;
        public static final int user_notice_update_content_for_ck_v2 = 0x7f100395;
        public static final int user_notice_update_title = 0x7f100396;
        public static final int version_num = 0x7f10039a;
        public static final int view_full_info_policy = 0x7f10039b;
        public static final int view_summary = 0x7f10039c;
        public static final int wait_by_amp_loading = 0x7f10039e;
        public static final int waiting = 0x7f10039f;
        public static final int wav_audio_summary = 0x7f1003a0;
        public static final int welcome_use = 0x7f1003a1;

        private string() {
        }
    }

    public static final class style {
        public static final int ActionBarStyle = 0x7f110000;
        public static final int ActionBarTabTextStyle = 0x7f110001;
        public static final int ActionBarTitleStyle = 0x7f110002;
        public static final int ActionButtonStyle = 0x7f110003;
        public static final int ActionModeBarTitleStyle = 0x7f110004;
        public static final int AppOverlayTheme = 0x7f11003a;
        public static final int AppThemeNoneTranslucent = 0x7f11003c;
        public static final int ColorTabLayoutStyle = 0x7f110276;
        public static final int Dialog = 0x7f110282;
        public static final int GroupPreference = 0x7f110299;
        public static final int StatementAndGuideAnimation = 0x7f110358;
        public static final int Widget_OPLUS_ActionMode = 0x7f1106d2;
        public static final int actionModeStyle = 0x7f1106d4;
        public static final int boldTextStyle = 0x7f1106d6;
        public static final int roundedCornerStyle = 0x7f1106f9;

        private style() {
        }
    }

    public static final class styleable {
        public static final int BigSpanTextView_clickTextColor = 0x00000000;
        public static final int BigSpanTextView_clickTextStyle = 0x00000001;
        public static final int BigSpanTextView_lineSpacing = 0x00000002;
        public static final int BigSpanTextView_textColor = 0x00000003;
        public static final int BigSpanTextView_textSize = 0x00000004;
        public static final int BigSpanTextView_textStyle = 0x00000005;
        public static final int ColorASRProgressBar_circleMax = 0x00000000;
        public static final int ColorASRProgressBar_circleProgress = 0x00000001;
        public static final int ColorASRProgressBar_circleProgressBarActiveColor = 0x00000002;
        public static final int ColorASRProgressBar_circleProgressBarBgCircleActiveColor = 0x00000003;
        public static final int ColorASRProgressBar_circleProgressBarBgCircleInactiveColor = 0x00000004;
        public static final int ColorASRProgressBar_circleProgressBarHeight = 0x00000005;
        public static final int ColorASRProgressBar_circleProgressBarInactiveColor = 0x00000006;
        public static final int ColorASRProgressBar_circleProgressBarType = 0x00000007;
        public static final int ColorASRProgressBar_circleProgressBarWidth = 0x00000008;
        public static final int ColorASRProgressBar_progress_active_text_color = 0x00000009;
        public static final int ColorASRProgressBar_progress_inactive_text_color = 0x0000000a;
        public static final int ColorASRProgressBar_progress_text_size = 0x0000000b;
        public static final int ColorASRProgressBar_show_progress_text = 0x0000000c;
        public static final int MarqueeTextView_scroll_first_delay = 0x00000000;
        public static final int MarqueeTextView_scroll_interval = 0x00000001;
        public static final int MarqueeTextView_scroll_mode = 0x00000002;
        public static final int VociceWave_wave_amplitude = 0x00000000;
        public static final int VociceWave_wave_length = 0x00000001;
        public static final int VociceWave_wave_max_accelerated_speed = 0x00000002;
        public static final int VociceWave_wave_min_accelerated_speed = 0x00000003;
        public static final int VociceWave_wave_period = 0x00000004;
        public static final int[] BigSpanTextView = {
            0x7f04013d,
            0x7f04013e,
            0x7f040596,
            0x7f0407b3,
            0x7f0407c5,
            0x7f0407c7
        };
        public static final int[] ColorASRProgressBar = {
            0x7f040126,
            0x7f040128,
            0x7f040129,
            0x7f04012a,
            0x7f04012b,
            0x7f04012c,
            0x7f04012d,
            0x7f04012e,
            0x7f04012f,
            0x7f04069e,
            0x7f04069f,
            0x7f0406a0,
            0x7f0406f2
        };
        public static final int[] MarqueeTextView = {
            0x7f0406c7,
            0x7f0406c8,
            0x7f0406c9
        };
        public static final int[] VociceWave = {
            0x7f040838,
            0x7f040839,
            0x7f04083a,
            0x7f04083b,
            0x7f04083d
        };

        private styleable() {
        }
    }

    public static final class xml {
        public static final int transfer_paths = 0x7f130011;

        private xml() {
        }
    }
}

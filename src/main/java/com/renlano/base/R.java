package com.renlano.base;

public final class R
{

    private R()
    {
    }

    public static final class string
    {

        public static final int choose_item = 2131755094;
        public static final int talkback_progressbar_can_scroll_user_two_finger = 2131755876;
        public static final int next_result = 2131755498;
        public static final int camera_disable_content_v3 = 2131755085;
        public static final int export_share_preview_title = 2131755295;
        public static final int default_format = 2131755245;
        public static final int edit_remove = 2131755276;
        public static final int play_shortcut_channel_name = 2131755574;
        public static final int share_convert = 2131755804;
        public static final int input_history = 2131755344;
        public static final int cancel = 2131755086;
        public static final int delete = 2131755249;
        public static final int duration_hint_with_min = 2131755271;
        public static final int app_name_settings = 2131755057;
        public static final int has_been_open_of_settings = 2131755330;
        public static final int wait_by_amp_loading = 2131755934;
        public static final int cancel_all = 2131755087;
        public static final int recorder_saved_new = 2131755721;
        public static final int cloudkit_guide_tips = 2131755108;
        public static final int identify_more_tips = 2131755336;
        public static final int app_name_main = 2131755056;
        public static final int summary_language_en = 2131755844;
        public static final int skip_mute = 2131755807;
        public static final int exit_edit_tip = 2131755288;
        public static final int settings_main_summary_V2 = 2131755799;
        public static final int speed_two = 2131755812;
        public static final int clip_fail_tips = 2131755098;
        public static final int search_position_total_text = 2131755781;
        public static final int delete_all = 2131755250;
        public static final int content_description_move_block = 2131755171;
        public static final int crop_record_exit_msg = 2131755233;
        public static final int convert_init_description = 2131755181;
        public static final int rename = 2131755739;
        public static final int share_to_wechat_friend = 2131755806;
        public static final int device_disk_full = 2131755256;
        public static final int is_saving_talk_back = 2131755353;
        public static final int phone_storage = 2131755559;
        public static final int share_record = 2131755805;
        public static final int item_select = 2131755354;
        public static final int summary_language_hi = 2131755845;
        public static final int speed_one_point_5 = 2131755811;
        public static final int share_as_text_document = 2131755802;
        public static final int string_with_quote = 2131755826;
        public static final int save_continue = 2131755764;
        public static final int play_speed = 2131755575;
        public static final int view_summary = 2131755932;
        public static final int cloud_ignore = 2131755101;
        public static final int feed_back_title = 2131755315;
        public static final int phone_no_storage = 2131755558;
        public static final int mp3_audio_summary = 2131755450;
        public static final int quota_used_up_title = 2131755690;
        public static final int default_prefix = 2131755246;
        public static final int convert_text_stopped = 2131755193;
        public static final int generate_summary = 2131755324;
        public static final int recorder_pause = 2131755716;
        public static final int enter_person_name = 2131755279;
        public static final int summary_guide_title = 2131755837;
        public static final int toast_summary_error_size_over = 2131755905;
        public static final int recording_pause = 2131755734;
        public static final int cancel_transcribing = 2131755088;
        public static final int tips_change_mode = 2131755901;
        public static final int welcome_use = 2131755937;
        public static final int is_open_gallery = 2131755351;
        public static final int summary_warn_record_long = 2131755848;
        public static final int use_album = 2131755923;
        public static final int file_change_or_del = 2131755317;
        public static final int color_support_value = 2131755167;
        public static final int default_storage = 2131755248;
        public static final int delete_and_exit = 2131755253;
        public static final int delete_all_item_text_tip = 2131755252;
        public static final int enable_request_title = 2131755277;
        public static final int convert_notes_disable_content = 2131755182;
        public static final int share_as_word_document = 2131755803;
        public static final int summary_language_cn = 2131755839;
        public static final int save_note_tip_message = 2131755767;
        public static final int is_saving = 2131755352;
        public static final int convert_text_cancel = 2131755189;
        public static final int recording_notify = 2131755732;
        public static final int recording_group = 2131755728;
        public static final int error_append_fail_v2 = 2131755280;
        public static final int not_search_result = 2131755508;
        public static final int rename_save = 2131755741;
        public static final int name = 2131755488;
        public static final int convert_statement_content = 2131755186;
        public static final int crop_record_exit_title = 2131755234;
        public static final int convert_end = 2131755176;
        public static final int seek_play_extend = 2131755787;
        public static final int start_transfer = 2131755816;
        public static final int save_as = 2131755762;
        public static final int convert_text_export = 2131755192;
        public static final int delete_all_item_pattern_tip = 2131755251;
        public static final int summary_with_colon = 2131755849;
        public static final int time_one_hour = 2131755892;
        public static final int duration_hint_with_sec = 2131755272;
        public static final int summary_error_super_power_mode = 2131755834;
        public static final int extract_keywords = 2131755305;
        public static final int notification_marked = 2131755511;
        public static final int summary_select_language = 2131755847;
        public static final int microphone = 2131755441;
        public static final int enter_filename = 2131755278;
        public static final int summary_language_code_en = 2131755842;
        public static final int cloud_offline_tip = 2131755102;
        public static final int back = 2131755066;
        public static final int player_error = 2131755578;
        public static final int recording_exit_title = 2131755727;
        public static final int error_none_filename = 2131755283;
        public static final int convert_error_damage_file = 2131755177;
        public static final int modify_all_rolename = 2131755446;
        public static final int convert_error_duration_long = 2131755178;
        public static final int summary_language_auto = 2131755838;
        public static final int disk_full = 2131755265;
        public static final int picture_mark = 2131755571;
        public static final int record_mark = 2131755707;
        public static final int sync_is_unlimited = 2131755859;
        public static final int talkback_detail = 2131755868;
        public static final int tip_summary_notes_uninstall = 2131755900;
        public static final int duration_hint_with_hour = 2131755270;
        public static final int click_to_view = 2131755097;
        public static final int play_record = 2131755572;
        public static final int recording_exit_msg = 2131755726;
        public static final int take_photo = 2131755864;
        public static final int tip_notes_version_lower = 2131755897;
        public static final int talkback_input_record_name = 2131755871;
        public static final int wav_audio_summary = 2131755936;
        public static final int total_transfer_time = 2131755906;
        public static final int storage_setting = 2131755823;
        public static final int auto_save_v2 = 2131755062;
        public static final int default_flag_new = 2131755244;
        public static final int convert_speaker = 2131755184;
        public static final int summary_language_code_cn = 2131755841;
        public static final int back_three_seconds = 2131755067;
        public static final int length = 2131755371;
        public static final int continue_edit = 2131755173;
        public static final int convert_tab_tip = 2131755187;
        public static final int disconnect_the_device_and_switch_the_playback_mode = 2131755264;
        public static final int sync_record = 2131755861;
        public static final int convert_text_error = 2131755191;
        public static final int permission_open_read_image_desc_new = 2131755548;
        public static final int rename_mark = 2131755740;
        public static final int storage_permission_describe_new_v2 = 2131755820;
        public static final int error_picture_mark_content = 2131755284;
        public static final int cloud_recordings_reason = 2131755104;
        public static final int export_show_speaker = 2131755297;
        public static final int tip_click_to_view_summary = 2131755895;
        public static final int summary_error_max_generating_count = 2131755829;
        public static final int summary_generating = 2131755835;
        public static final int summary_error_reach_max_count = 2131755830;
        public static final int crop_record_exit_continue = 2131755232;
        public static final int record_audio_format = 2131755697;
        public static final int interview_mode = 2131755346;
        public static final int recording_mode_interview = 2131755730;
        public static final int permission_save_show_audio_file = 2131755555;
        public static final int convert_error_format = 2131755179;
        public static final int calling_store_dir = 2131755084;
        public static final int record_pause_tips = 2131755711;
        public static final int full_page_statement_statement_title = 2131755321;
        public static final int version_num = 2131755930;
        public static final int audio_recording_playback = 2131755060;
        public static final int recording_start = 2131755735;
        public static final int recorder_use_new_plus = 2131755722;
        public static final int continue_set_permssion_to_main_screen = 2131755174;
        public static final int continue_transcribing = 2131755175;
        public static final int error_fileopen_fail = 2131755281;
        public static final int record_error_disk_full = 2131755704;
        public static final int privacy_policy_user_notice_view_info = 2131755686;
        public static final int speech_text_exit_msg = 2131755808;
        public static final int recording = 2131755723;
        public static final int summary_error_record_format_not_support = 2131755831;
        public static final int pause_recordfile = 2131755532;
        public static final int interview_record = 2131755348;
        public static final int playback_audio = 2131755576;
        public static final int storage_space = 2131755824;
        public static final int key_format = 2131755363;
        public static final int extract_keywords_fail_hint = 2131755306;
        public static final int default_quality = 2131755247;
        public static final int select_all = 2131755788;
        public static final int call_record_resuem = 2131755083;
        public static final int error_strange_name = 2131755286;
        public static final int network_disconnect = 2131755494;
        public static final int error_title = 2131755287;
        public static final int recording_exit_continue = 2131755725;
        public static final int search_convert_content = 2131755779;
        public static final int convert_with_colon = 2131755194;
        public static final int talkback_recording_time = 2131755878;
        public static final int save_note_tip_title = 2131755768;
        public static final int summary_error_record_short = 2131755833;
        public static final int time = 2131755889;
        public static final int error_start_fail_v2 = 2131755285;
        public static final int storage_permission_denied = 2131755819;
        public static final int speed_normal = 2131755810;
        public static final int close = 2131755099;
        public static final int play_setting_title = 2131755573;
        public static final int save_failed_tip = 2131755766;
        public static final int speed_half = 2131755809;
        public static final int edit_new = 2131755275;
        public static final int record_file_not_exist = 2131755705;
        public static final int recording_mode_conference = 2131755729;
        public static final int summary_guide_content = 2131755836;
        public static final int search_result_load_error = 2131755783;
        public static final int recorder_play = 2131755718;
        public static final int convert_error_size_long = 2131755180;
        public static final int recorder_saved = 2131755720;
        public static final int setting_user_info_proctol_privacy = 2131755798;
        public static final int recorder_permission_describe_new_v2 = 2131755717;
        public static final int record_play_setting_complete = 2131755712;
        public static final int permission_key = 2131755533;
        public static final int talkback_input_flag_name = 2131755870;
        public static final int storage_permission_describe_v2 = 2131755821;
        public static final int copy_full_text = 2131755197;
        public static final int storage_permission_open = 2131755822;
        public static final int convert_text = 2131755188;
        public static final int summary_notes_disable_content = 2131755846;
        public static final int text_generate = 2131755883;
        public static final int waiting = 2131755935;
        public static final int disk_unmount_v2 = 2131755266;
        public static final int record_clipping = 2131755698;
        public static final int call_record_pause = 2131755082;
        public static final int runtime_permission_runtime_cancel_new = 2131755746;
        public static final int record_mute_tips = 2131755709;
        public static final int cloud_recordings_error = 2131755103;
        public static final int permission_read_audio_v2 = 2131755551;
        public static final int set_as = 2131755796;
        public static final int interview_store_dir = 2131755349;
        public static final int content_search = 2131755172;
        public static final int confirm = 2131755170;
        public static final int summary_language_code_hi = 2131755843;
        public static final int full_page_statement_start_use = 2131755320;
        public static final int share = 2131755801;
        public static final int namelength_outofrange = 2131755489;
        public static final int key_file_prefix = 2131755362;
        public static final int saved_cut_file_title = 2131755772;
        public static final int time_day = 2131755890;
        public static final int savefile_switch_to_externalpath_hint = 2131755773;
        public static final int recording_notify_talk_back = 2131755733;
        public static final int identify_one_tips = 2131755337;
        public static final int summary_error_damage_file = 2131755828;
        public static final int ok = 2131755516;
        public static final int export_view_look = 2131755302;
        public static final int save_as_max = 2131755763;
        public static final int export_store_loacl_tips = 2131755299;
        public static final int record_conflict = 2131755699;
        public static final int sd_card_storage = 2131755776;
        public static final int notify_illegal_emoji_new = 2131755512;
        public static final int edit = 2131755274;
        public static final int time_ten_hour = 2131755894;
        public static final int summary_error_record_generating = 2131755832;
        public static final int tips_change_picture_mark = 2131755902;
        public static final int convert_recordings_exceeds_upper_limit_v2 = 2131755183;
        public static final int dragon_fly_recorder_continue_main = 2131755268;
        public static final int aac_audio_summary = 2131755009;
        public static final int album_disable_content_v3 = 2131755040;
        public static final int all_file_access_dialog_decription_v3 = 2131755041;
        public static final int all_file_access_dialog_positive = 2131755042;
        public static final int all_file_access_dialog_tile_v2 = 2131755043;
        public static final int all_file_access_dialog_toast = 2131755044;
        public static final int all_record_will_be_deleted_from_device = 2131755045;
        public static final int all_record_will_be_deleted_from_device_or_cloud = 2131755046;
        public static final int all_the_call_num = 2131755047;
        public static final int all_the_recordings = 2131755048;
        public static final int all_the_recordings_num = 2131755049;
        public static final int amplitues_not_ready = 2131755053;
        public static final int boot_wizard_disable_message_v2 = 2131755068;
        public static final int button_ok = 2131755072;
        public static final int conference_mode = 2131755168;
        public static final int conference_mode_description = 2131755169;
        public static final int convert_speaker_description = 2131755185;
        public static final int convert_text_empty = 2131755190;
        public static final int copied = 2131755195;
        public static final int current_mode_no_support_note = 2131755235;
        public static final int custom_mark_description = 2131755236;
        public static final int cut = 2131755237;
        public static final int cut_exit_dialog = 2131755238;
        public static final int cut_title_new = 2131755239;
        public static final int deleting = 2131755254;
        public static final int detail_no_record_selected = 2131755255;
        public static final int device_no_storage = 2131755257;
        public static final int device_no_storage_desc = 2131755258;
        public static final int device_phone_storage = 2131755259;
        public static final int did_not_open_of_settings = 2131755263;
        public static final int doc_export_not_suppport_image_title = 2131755267;
        public static final int dragon_fly_save_record_success = 2131755269;
        public static final int export_content_person = 2131755290;
        public static final int export_content_theme = 2131755291;
        public static final int export_no_text = 2131755292;
        public static final int export_paragraph_setting = 2131755293;
        public static final int export_save_file_name = 2131755294;
        public static final int export_show_paragraph = 2131755296;
        public static final int export_show_time = 2131755298;
        public static final int export_text_too_long = 2131755300;
        public static final int export_to_note_new = 2131755301;
        public static final int extract = 2131755304;
        public static final int extract_keywords_statement_content_v2 = 2131755307;
        public static final int fast_three_seconds = 2131755312;
        public static final int full_page_statement_button_text = 2131755318;
        public static final int full_page_statement_deny_title = 2131755319;
        public static final int generate_ai_summary_simultaneously = 2131755323;
        public static final int images_permission_record_open_toast = 2131755338;
        public static final int images_permission_record_snackBar_description = 2131755339;
        public static final int images_permission_record_turned_on_toast = 2131755340;
        public static final int images_permission_self_sys_dialog_description = 2131755341;
        public static final int in_call_not_record = 2131755342;
        public static final int incall_recording_tab = 2131755343;
        public static final int install = 2131755345;
        public static final int interview_mode_description = 2131755347;
        public static final int is_open_camera = 2131755350;
        public static final int key_quality = 2131755364;
        public static final int key_storage = 2131755365;
        public static final int limit_too_min = 2131755372;
        public static final int mark_delete_title = 2131755414;
        public static final int mark_list = 2131755415;
        public static final int meeting_record = 2131755437;
        public static final int meeting_store_dir = 2131755438;
        public static final int microphone_permission_open = 2131755442;
        public static final int need_install_wps_titile = 2131755490;
        public static final int need_install_wps_v2 = 2131755491;
        public static final int no_mark = 2131755500;
        public static final int no_record_file = 2131755503;
        public static final int no_storage_desc = 2131755504;
        public static final int normal_record = 2131755505;
        public static final int normal_recording_tab = 2131755506;
        public static final int normal_store_dir = 2131755507;
        public static final int open = 2131755517;
        public static final int oplus_loading_dialog_text_view = 2131755519;
        public static final int oplus_rename_dialog_title = 2131755520;
        public static final int panel_back_toast = 2131755522;
        public static final int panel_click_outside_view_toast = 2131755523;
        public static final int panel_pull_down_toast = 2131755524;
        public static final int parsing_audio_toast = 2131755525;
        public static final int path = 2131755527;
        public static final int permission_key_1plus = 2131755534;
        public static final int permission_notification = 2131755535;
        public static final int permission_notification_title = 2131755536;
        public static final int permission_open = 2131755537;
        public static final int permission_open_dialog = 2131755538;
        public static final int permission_open_notification = 2131755539;
        public static final int permission_open_notification_content = 2131755540;
        public static final int permission_open_notification_new = 2131755541;
        public static final int permission_open_notification_title = 2131755542;
        public static final int permission_open_notification_v3 = 2131755543;
        public static final int permission_open_read_audio_dialog_desc_v2 = 2131755544;
        public static final int permission_open_read_audio_dialog_title_v2 = 2131755545;
        public static final int permission_open_read_audio_empty_desc_v2 = 2131755546;
        public static final int permission_open_read_image_desc = 2131755547;
        public static final int permission_open_read_image_desc_snackbar_v2 = 2131755549;
        public static final int permission_open_read_image_title = 2131755550;
        public static final int permission_recording_use_record = 2131755552;
        public static final int permission_save_audio_file = 2131755553;
        public static final int permission_save_audio_file_new = 2131755554;
        public static final int photo_mark_recommend_add = 2131755560;
        public static final int photo_mark_recommend_duplicate = 2131755561;
        public static final int photo_mark_recommend_mark_adding = 2131755562;
        public static final int photo_mark_recommend_mark_limit = 2131755563;
        public static final int photo_mark_recommend_popup_insert = 2131755564;
        public static final int photo_mark_recommend_select = 2131755565;
        public static final int photo_mark_recommend_setting = 2131755566;
        public static final int photo_mark_recommend_setting_summary = 2131755567;
        public static final int photo_mark_recommend_unselect = 2131755568;
        public static final int photo_mark_recommend_unsupport_select_all = 2131755569;
        public static final int playback_channel_name = 2131755577;
        public static final int previous_result = 2131755582;
        public static final int privacy_policy_settings_collection_key = 2131755647;
        public static final int privacy_policy_settings_key = 2131755648;
        public static final int privacy_policy_settings_policy_key = 2131755649;
        public static final int privacy_policy_settings_share_key = 2131755650;
        public static final int privacy_policy_settings_title = 2131755651;
        public static final int privacy_policy_settings_withdrawn_key = 2131755652;
        public static final int read_write_recorder_content_describe = 2131755692;
        public static final int record_about_new = 2131755695;
        public static final int record_audio_for_third_app_v2 = 2131755696;
        public static final int record_continue = 2131755700;
        public static final int record_delete_all_cancel = 2131755701;
        public static final int record_delete_all_title = 2131755702;
        public static final int record_delete_title = 2131755703;
        public static final int record_license = 2131755706;
        public static final int record_mode = 2131755708;
        public static final int record_pause = 2131755710;
        public static final int record_version = 2131755713;
        public static final int recorder_need_open_permission_hint = 2131755715;
        public static final int recorder_save_file = 2131755719;
        public static final int recording_channel_name = 2131755724;
        public static final int recording_mode_standard = 2131755731;
        public static final int refuse = 2131755738;
        public static final int restore_all = 2131755742;
        public static final int role_name_tag_clear = 2131755743;
        public static final int runtime_permission_illustration_privacy = 2131755744;
        public static final int runtime_permission_runtime_cancel = 2131755745;
        public static final int save_failed = 2131755765;
        public static final int save_success = 2131755769;
        public static final int savefile_switch_to_internalpath_hint = 2131755774;
        public static final int saving = 2131755775;
        public static final int sd_no_storage = 2131755777;
        public static final int search = 2131755778;
        public static final int search_recorder = 2131755782;
        public static final int searching = 2131755784;
        public static final int see_detail = 2131755785;
        public static final int seek_play_back_current = 2131755786;
        public static final int selected_all_item = 2131755789;
        public static final int send = 2131755790;
        public static final int send_record_item_exceed_limit = 2131755791;
        public static final int setting_record_behavior = 2131755797;
        public static final int settings_main_summary_v1 = 2131755800;
        public static final int standard_mode = 2131755813;
        public static final int standard_mode_description = 2131755814;
        public static final int state_call_record_paused = 2131755817;
        public static final int store_dir = 2131755825;
        public static final int summary_language_code_auto = 2131755840;
        public static final int sync_is_wlan = 2131755860;
        public static final int talk_back_handset_play = 2131755865;
        public static final int talk_back_speaker_play = 2131755866;
        public static final int talkback_day_hour_min_seceod = 2131755867;
        public static final int talkback_flag = 2131755869;
        public static final int talkback_pause = 2131755872;
        public static final int talkback_play = 2131755873;
        public static final int talkback_preview_mark_picture = 2131755874;
        public static final int talkback_progressbar = 2131755875;
        public static final int talkback_progressbar_percent = 2131755877;
        public static final int talkback_start_record = 2131755879;
        public static final int text_copy = 2131755882;
        public static final int the_mark_will_be_deleted_from_device = 2131755884;
        public static final int the_mark_will_be_deleted_from_device_or_cloud = 2131755885;
        public static final int the_record_will_be_deleted_from_device = 2131755886;
        public static final int the_record_will_be_deleted_from_device_or_cloud = 2131755887;
        public static final int third_record_app_name_smart_voice = 2131755888;
        public static final int time_default = 2131755891;
        public static final int time_separator = 2131755893;
        public static final int tip_file_drag_no_drag_in = 2131755896;
        public static final int tip_set_record_mode = 2131755898;
        public static final int tip_summary_be_deleted = 2131755899;
        public static final int tips_change_role = 2131755903;
        public static final int tips_change_role_name = 2131755904;
        public static final int transfer_dialog_statement_content_new_plus = 2131755907;
        public static final int transfer_dialog_statement_title_new = 2131755908;
        public static final int transfer_finished = 2131755909;
        public static final int transfer_loading_hint = 2131755910;
        public static final int transfer_text = 2131755911;
        public static final int transfer_text_progress = 2131755912;
        public static final int transfer_tips = 2131755913;
        public static final int transfer_view_text = 2131755914;
        public static final int transferring_content_v2 = 2131755915;
        public static final int user_notice_update_title = 2131755926;
        public static final int view_full_info_policy = 2131755931;
        private string() {}
    }

        public static final class id_2
    {
        public static final int pull_refresh_loading_view=2131297167;
        public static final int cursor_tag = 2131296595;
        private id_2() {}
    }

    public static final class array
    {
        public static final int pref_storage_values_with_sdcard = 2130903076;
        private array() {}
    }

    public static final class plurals
    {

        public static final int count_record_will_be_deleted_from_device = 2131623939;
        public static final int count_record_will_be_deleted_from_device_or_cloud = 2131623940;
        public static final int search_result_count = 2131623946;
        public static final int summary_error_record_long = 2131623947;
        public static final int photo_mark_recommend_add_errors = 2131623942;
        public static final int quota_used_up_msg_v2 = 2131623943;
        public static final int record_delete_multiple_msg = 2131623944;
        public static final int tip_file_drag_max_count = 2131623948;
        public static final int count_record = 2131623938;
        public static final int count_call_record = 2131623937;
        private plurals()
        {
        }
    }

    public static final class dimen
    {

        public static final int default_height = 2131166524;
        public static final int item_touch_helper_swipe_escape_velocity = 2131166716;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131166715;
        public static final int dp10=2131166585;
        public static final int dp25=2131166612;
        public static final int common_margin=2131165361;
        public static final int dp15 = 2131166593;
        public static final int dp30 = 2131166620;
        private dimen() {}
    }

    public static final class bool
    {
        public static final int is_status_white=2131034130;
        private bool() {}
    }

    public static final class style
    {
        public static final int DarkForceTheme= 2131821180;
        private style() {}
    }

    public static final class color
    {
        public static final int common_background_color = 2131099759;
        private color() {}
    }

    public static final class layout
    {
        public static final int pull_refresh_header_default=2131493254;
        private layout() {}
    }
}

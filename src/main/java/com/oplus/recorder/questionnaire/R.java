package com.oplus.recorder.questionnaire;

public final class R {
  private R() {
  }

  public static final class layout {
    public static final int questionnaire_cdp_view = 0x7f0c0189;
    private layout() {
    }
  }

  public static final class string {
    public static final int allow = 0x7f10002a;

    public static final int load_failed_tips = 0x7f10016d;

    public static final int network_tips_title = 0x7f1001e9;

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

    public static final int privacy_policy_helpe_notice_content = 0x7f100256;

    public static final int privacy_policy_helpe_notice_title = 0x7f100257;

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

    public static final int refresh = 0x7f1002d9;

    public static final int user_notice_update_content_for_ck_v2 = 0x7f100395;

    public static final int user_notice_update_title = 0x7f100396;

    private string() {
    }
  }

  public static final class xml {
    public static final int network_security_config = 0x7f130004;

    private xml() {
    }
  }
}

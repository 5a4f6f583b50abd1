package com.mibetix.jelly.release;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int alphain = 2130771980;

    public static int alphaout = 2130771981;
  }

  public static final class color {
    private color() {}

    public static int colorAccent = 2131034181;

    public static int colorPrimary = 2131034182;

    public static int colorPrimaryDark = 2131034183;

    public static int colorResult = 2131034184;

    public static int ic_launcher_background = 2131034223;

    public static int mobvista_reward_black = 2131034236;

    public static int mobvista_reward_black_transparent = 2131034237;

    public static int mobvista_reward_cta_color = 2131034238;

    public static int mobvista_reward_end_pager_cta_color = 2131034239;

    public static int mobvista_reward_gray = 2131034240;

    public static int mobvista_reward_green = 2131034241;

    public static int mobvista_reward_line_one_color = 2131034242;

    public static int mobvista_reward_line_two_color = 2131034243;

    public static int mobvista_reward_six_black_transparent = 2131034244;

    public static int mobvista_reward_white = 2131034245;

    public static int viewfinder_border = 2131034271;

    public static int viewfinder_laser = 2131034272;

    public static int viewfinder_mask = 2131034273;
  }

  public static final class drawable {
    private drawable() {}

    public static int activity_bg = 2131165280;

    public static int channel_splash_logo = 2131165342;

    public static int channelsplashlogo = 2131165343;

    public static int close_black = 2131165344;

    public static int egame_sdk_btn_close_selector = 2131165387;

    public static int egame_sdk_btn_green_selector = 2131165388;

    public static int egame_sdk_btn_grey_selector = 2131165389;

    public static int egame_sdk_egame_logo = 2131165390;

    public static int egame_sdk_icon_arrow_right = 2131165391;

    public static int egame_sdk_icon_pay_alipay = 2131165392;

    public static int egame_sdk_icon_pay_more = 2131165393;

    public static int egame_sdk_icon_pay_phone = 2131165394;

    public static int egame_sdk_list_item_selector = 2131165395;

    public static int egame_sdk_popup_btn_close_normal = 2131165396;

    public static int egame_sdk_popup_btn_close_pressed = 2131165397;

    public static int egame_sdk_popup_btn_green_normal = 2131165398;

    public static int egame_sdk_popup_btn_green_pressed = 2131165399;

    public static int egame_sdk_popup_btn_grey_normal = 2131165400;

    public static int egame_sdk_popup_btn_grey_pressed = 2131165401;

    public static int egame_sdk_popup_dotted_line = 2131165402;

    public static int egame_sdk_popup_import_box = 2131165403;

    public static int egame_sdk_popup_loading = 2131165404;

    public static int egame_sdk_popup_orange_bg = 2131165405;

    public static int egame_sdk_popup_parting = 2131165406;

    public static int egame_sdk_popup_title = 2131165407;

    public static int egame_sdk_popup_white_bg = 2131165408;

    public static int egame_sdk_pressed = 2131165409;

    public static int egame_sdk_progress_loading_style = 2131165410;

    public static int ic_launcher = 2131165413;

    public static int ic_launcher_foreground = 2131165414;

    public static int login_btn_bg = 2131165415;

    public static int mf_recall_notification = 2131165425;

    public static int mfp_splash_logo = 2131165426;

    public static int mfp_splash_logo_bg = 2131165427;

    public static int mfp_splash_notice_bg = 2131165428;

    public static int mobvista_cm_backward = 2131165429;

    public static int mobvista_cm_backward_disabled = 2131165430;

    public static int mobvista_cm_backward_nor = 2131165431;

    public static int mobvista_cm_backward_selected = 2131165432;

    public static int mobvista_cm_end_animation = 2131165433;

    public static int mobvista_cm_exits = 2131165434;

    public static int mobvista_cm_exits_nor = 2131165435;

    public static int mobvista_cm_exits_selected = 2131165436;

    public static int mobvista_cm_forward = 2131165437;

    public static int mobvista_cm_forward_disabled = 2131165438;

    public static int mobvista_cm_forward_nor = 2131165439;

    public static int mobvista_cm_forward_selected = 2131165440;

    public static int mobvista_cm_head = 2131165441;

    public static int mobvista_cm_highlight = 2131165442;

    public static int mobvista_cm_progress = 2131165443;

    public static int mobvista_cm_refresh = 2131165444;

    public static int mobvista_cm_refresh_nor = 2131165445;

    public static int mobvista_cm_refresh_selected = 2131165446;

    public static int mobvista_cm_tail = 2131165447;

    public static int mobvista_reward_activity_ad_end_land_des_rl_hot = 2131165448;

    public static int mobvista_reward_close = 2131165449;

    public static int mobvista_reward_download = 2131165450;

    public static int mobvista_reward_end_close_shape_oval = 2131165451;

    public static int mobvista_reward_end_land_shape = 2131165452;

    public static int mobvista_reward_end_pager_logo = 2131165453;

    public static int mobvista_reward_end_shape_bg = 2131165454;

    public static int mobvista_reward_end_shape_oval = 2131165455;

    public static int mobvista_reward_shape_btn = 2131165456;

    public static int mobvista_reward_shape_end_pager = 2131165457;

    public static int mobvista_reward_shape_progress = 2131165458;

    public static int mobvista_reward_sound_close = 2131165459;

    public static int mobvista_reward_sound_open = 2131165460;

    public static int mobvista_video_common_full_star = 2131165461;

    public static int mobvista_video_common_full_while_star = 2131165462;

    public static int mobvista_video_common_half_star = 2131165463;

    public static int npc_binguo = 2131165476;

    public static int npc_konglong = 2131165477;

    public static int npc_monster = 2131165478;

    public static int npc_nvwu = 2131165479;

    public static int progress_bg = 2131165482;

    public static int progress_fg = 2131165483;

    public static int progress_horizontal1 = 2131165484;

    public static int qr_scan_close = 2131165486;

    public static int shape_btn_round_gray = 2131165487;

    public static int splashlogo = 2131165488;

    public static int sysdk_login_bg = 2131165489;
  }

  public static final class id {
    private id() {}

    public static int alipay = 2131230788;

    public static int alipay_layout = 2131230789;

    public static int channel_id_splash_layout = 2131230834;

    public static int channel_splash_logo = 2131230835;

    public static int close = 2131230841;

    public static int confirm = 2131230853;

    public static int custom_service = 2131230859;

    public static int dialog_html_text = 2131230865;

    public static int fee_info_layout = 2131230874;

    public static int fee_tip = 2131230875;

    public static int fee_two_layout = 2131230876;

    public static int game_name_text = 2131230882;

    public static int icon_alipay = 2131230887;

    public static int icon_more = 2131230889;

    public static int icon_phone = 2131230891;

    public static int id_splash_layout = 2131230892;

    public static int input = 2131230899;

    public static int jing_icp_button = 2131230903;

    public static int line = 2131230908;

    public static int list_layout = 2131230914;

    public static int logo = 2131230915;

    public static int mf_privacy_content_a = 2131230919;

    public static int mf_privacy_title = 2131230920;

    public static int mobvista_playercommon_ll_loading = 2131230922;

    public static int mobvista_playercommon_ll_sur_container = 2131230923;

    public static int mobvista_playercommon_rl_root = 2131230924;

    public static int mobvista_reward_end_hor = 2131230925;

    public static int mobvista_reward_end_land = 2131230926;

    public static int mobvista_reward_pb = 2131230927;

    public static int mobvista_reward_rl_finish_close = 2131230928;

    public static int mobvista_reward_sound_switch = 2131230929;

    public static int mobvista_reward_tv_sound = 2131230930;

    public static int mobvista_reward_vfpv = 2131230931;

    public static int mobvista_reward_wv_screen = 2131230932;

    public static int mobvista_rl_play_page = 2131230933;

    public static int more_layout = 2131230934;

    public static int morepay = 2131230935;

    public static int negtive_button_wxts = 2131230945;

    public static int negtive_button_ysbh = 2131230946;

    public static int number_cancel = 2131230954;

    public static int number_layout = 2131230955;

    public static int number_pay = 2131230956;

    public static int number_tip = 2131230957;

    public static int one_cancel = 2131230963;

    public static int one_confirm = 2131230964;

    public static int one_confirm_btn_layout = 2131230965;

    public static int other_pay_layout = 2131230967;

    public static int positive_button_wxts = 2131230970;

    public static int positive_button_ysbh = 2131230971;

    public static int progress = 2131230973;

    public static int progressBar = 2131230974;

    public static int progress_layout = 2131230978;

    public static int progress_tip = 2131230979;

    public static int recall_custom_content1 = 2131230987;

    public static int recall_custom_content2 = 2131230988;

    public static int recall_free_stype_img = 2131230989;

    public static int result_tip = 2131230992;

    public static int return_game = 2131230993;

    public static int reward_activity_ad_end_hor_des_rl = 2131230994;

    public static int reward_activity_ad_end_hor_des_rl_colse = 2131230995;

    public static int reward_activity_ad_end_hor_des_rl_cta = 2131230996;

    public static int reward_activity_ad_end_hor_des_rl_des = 2131230997;

    public static int reward_activity_ad_end_hor_des_rl_gray_line = 2131230998;

    public static int reward_activity_ad_end_hor_des_rl_hot = 2131230999;

    public static int reward_activity_ad_end_hor_des_rl_icon = 2131231000;

    public static int reward_activity_ad_end_hor_des_rl_icon_bg = 2131231001;

    public static int reward_activity_ad_end_hor_des_rl_star = 2131231002;

    public static int reward_activity_ad_end_hor_des_rl_title = 2131231003;

    public static int reward_activity_ad_end_hor_img_rl = 2131231004;

    public static int reward_activity_ad_end_hor_img_rl_ad = 2131231005;

    public static int reward_activity_ad_end_hor_img_rl_img = 2131231006;

    public static int reward_activity_ad_end_land_des_rl = 2131231007;

    public static int reward_activity_ad_end_land_des_rl_colse = 2131231008;

    public static int reward_activity_ad_end_land_des_rl_cta = 2131231009;

    public static int reward_activity_ad_end_land_des_rl_des = 2131231010;

    public static int reward_activity_ad_end_land_des_rl_gray_line = 2131231011;

    public static int reward_activity_ad_end_land_des_rl_hot = 2131231012;

    public static int reward_activity_ad_end_land_des_rl_icon = 2131231013;

    public static int reward_activity_ad_end_land_des_rl_icon_bg = 2131231014;

    public static int reward_activity_ad_end_land_des_rl_star = 2131231015;

    public static int reward_activity_ad_end_land_des_rl_title = 2131231016;

    public static int reward_activity_ad_end_land_img_rl = 2131231017;

    public static int reward_activity_ad_end_land_img_rl_ad = 2131231018;

    public static int reward_activity_ad_end_land_img_rl_img = 2131231019;

    public static int reward_activity_ad_end_land_shape = 2131231020;

    public static int sms_layout = 2131231048;

    public static int splash_logo = 2131231051;

    public static int text1_alipay = 2131231077;

    public static int text1_more = 2131231078;

    public static int text1_phone = 2131231079;

    public static int text_alipay = 2131231084;

    public static int text_more = 2131231085;

    public static int text_phone = 2131231086;

    public static int tip_layout = 2131231088;

    public static int title = 2131231089;

    public static int tools_desc_text = 2131231092;

    public static int tools_name_text = 2131231093;

    public static int tools_price_text = 2131231094;

    public static int two_tip = 2131231097;
  }

  public static final class layout {
    private layout() {}

    public static int channel_splash_activity = 2131427362;

    public static int dialog_title_layout = 2131427370;

    public static int dialog_title_wxts_layout = 2131427371;

    public static int egame_sdk_fee_layout = 2131427372;

    public static int google_jellyblast_splash_activity = 2131427373;

    public static int jellyblast_splash_activity = 2131427374;

    public static int mobvista_playercommon_player_view = 2131427399;

    public static int mobvista_reward_activity_ad_end_hor = 2131427400;

    public static int mobvista_reward_activity_ad_end_land = 2131427401;

    public static int mobvista_reward_activity_mvrewardvideo = 2131427402;

    public static int recall_notification_layout = 2131427419;

    public static int wen_xin_ti_shi_layout = 2131427424;

    public static int yin_si_dialog_layout = 2131427425;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131558400;

    public static int ic_launcher_round = 2131558401;

    public static int mf_ic_notification = 2131558402;
  }

  public static final class string {
    private string() {}

    public static int admob_app_id = 2131689500;

    public static int app_name = 2131689502;

    public static int app_name_old = 2131689503;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131689516;

    public static int default_web_client_id = 2131689559;

    public static int facebook_app_id = 2131689560;

    public static int facebook_client_token = 2131689561;

    public static int fb_login_protocol_scheme = 2131689565;

    public static int firebase_database_url = 2131689567;

    public static int gcm_defaultSenderId = 2131689568;

    public static int google_api_key = 2131689569;

    public static int google_app_id = 2131689570;

    public static int google_crash_reporting_api_key = 2131689571;

    public static int google_storage_bucket = 2131689572;

    public static int logo_desc = 2131689575;

    public static int must_need_this_permission = 2131689577;

    public static int must_need_this_privacy = 2131689578;

    public static int permission_alert_msg_content_accounts = 2131689634;

    public static int permission_alert_msg_content_camera = 2131689635;

    public static int permission_alert_msg_content_phone = 2131689636;

    public static int permission_alert_msg_content_sendsms = 2131689637;

    public static int permission_alert_msg_content_storage = 2131689638;

    public static int permission_alert_msg_content_storage_wostore = 2131689639;

    public static int permission_alert_msg_title_accounts = 2131689640;

    public static int permission_alert_msg_title_camera = 2131689641;

    public static int permission_alert_msg_title_phone = 2131689642;

    public static int permission_alert_msg_title_sendsms = 2131689643;

    public static int permission_alert_msg_title_storage = 2131689644;

    public static int permission_alert_no_button = 2131689645;

    public static int permission_alert_title = 2131689646;

    public static int permission_alert_yes_button = 2131689647;

    public static int project_id = 2131689648;

    public static int setting_alert_msg = 2131689657;

    public static int setting_alert_no_button = 2131689658;

    public static int setting_alert_title = 2131689659;

    public static int setting_alert_yes_button = 2131689660;

    public static int wxts_string_content = 2131689663;

    public static int wxts_string_title = 2131689664;

    public static int yssm_string_content_a = 2131689665;

    public static int yssm_string_content_b = 2131689666;

    public static int yssm_string_content_c = 2131689667;

    public static int yssm_string_content_d = 2131689668;

    public static int yssm_string_content_e = 2131689669;

    public static int yssm_string_content_f = 2131689670;

    public static int yssm_string_title = 2131689671;

    public static int yssm_string_title_b = 2131689672;
  }

  public static final class style {
    private style() {}

    public static int ADSplashTheme = 2131755008;

    public static int AppTheme = 2131755014;

    public static int ChannelSplashTheme = 2131755175;

    public static int GoogleSplashTheme = 2131755176;

    public static int JellyTransparentTheme = 2131755177;

    public static int SplashTheme = 2131755221;

    public static int dialogStyle = 2131755425;

    public static int jelly_application_styles = 2131755426;

    public static int privacy_dialog_theme = 2131755428;
  }

  public static final class xml {
    private xml() {}

    public static int mfp_file_path = 2131886084;

    public static int network_security_config = 2131886085;
  }
}

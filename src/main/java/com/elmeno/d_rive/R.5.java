package com.elmeno.d_rive;

public final class R {

    public static final class string {

        /** カレンダー：1月 */
        public static final int str_calender_1month = 2131231490;

        /** カレンダー：2月 */
        public static final int str_calender_2month = 2131231491;

        /** カレンダー：3月 */
        public static final int str_calender_3month = 2131231492;

        /** カレンダー：4月 */
        public static final int str_calender_4month = 2131231493;

        /** カレンダー：5月 */
        public static final int str_calender_5month = 2131231494;

        /** カレンダー：6月 */
        public static final int str_calender_6month = 2131231495;

        /** カレンダー：7月 */
        public static final int str_calender_7month = 2131231496;

        /** カレンダー：8月 */
        public static final int str_calender_8month = 2131231497;

        /** カレンダー：9月 */
        public static final int str_calender_9month = 2131231498;

        /** カレンダー：金曜 */
        public static final int str_calender_fri = 2131231487;

        /** カレンダー：月曜 */
        public static final int str_calender_mon = 2131231483;

        /** カレンダー：次月送ボタン */
        public static final int str_calender_next_month_btn = 2131231503;

        /** カレンダー：前月送ボタン */
        public static final int str_calender_prev_month_btn = 2131231504;

        /** カレンダー：土曜 */
        public static final int str_calender_sat = 2131231488;

        /** カレンダー：日曜 */
        public static final int str_calender_sun = 2131231489;

        /** カレンダー：木曜 */
        public static final int str_calender_thu = 2131231486;

        /** カレンダー：火曜 */
        public static final int str_calender_tue = 2131231484;

        /** カレンダー：水曜 */
        public static final int str_calender_wed = 2131231485;

        /** カレンダー：年月表記書式 */
        public static final int str_calender_year_month_format = 2131231502;

        public static final int str_caution_out_of_space = 2131231583;
        public static final int str_change_registration_acount = 2131231086;
        public static final int str_chat_input_hint = 2131231422;
        public static final int str_chat_new_msg = 2131231425;
        public static final int str_chat_new_roon_msg = 2131231434;
        public static final int str_chat_new_roon_new_msg = 2131231435;
        public static final int str_chat_point_search_btn = 2131231424;
        public static final int str_chat_send_btn = 2131231423;
        public static final int str_chat_title = 2131231421;
        public static final int str_chat_unread_msg = 2131231437;
        public static final int str_chat_unread_msg_no_sign_in = 2131231438;
        public static final int str_chat_updating = 2131231440;
        public static final int str_complete_export = 2131231590;
        public static final int str_complete_import = 2131231587;
        public static final int str_corp_code = 2131231810;
        public static final int str_could_not_download = 2131231585;
        public static final int str_download_description = 2131231567;
        public static final int str_download_message = 2131231584;
        public static final int str_drive_sign_in = 2131231808;
        public static final int str_email_addr = 2131231094;
        public static final int str_email_addr_hint = 2131231097;
        public static final int str_failed_export = 2131231591;
        public static final int str_failed_import = 2131231588;
        public static final int str_failed_import_data_destroyed = 2131231589;
        public static final int str_follow_user = 2131231602;
        public static final int str_fragment_function = 2131231146;
        public static final int str_fragment_room = 2131231145;
        public static final int str_fragment_setting = 2131231147;
        public static final int str_fragment_userInfo = 2131231144;
        public static final int str_free_area_size = 2131231581;
        public static final int str_getting_info = 2131231172;
        public static final int str_hyphen = 2131231041;
        public static final int str_inform_position = 2131231157;
        public static final int str_inform_position_usage = 2131231158;
        public static final int str_language = 2131231098;
        public static final int str_locale_is_correct = 2131231442;
        public static final int str_locale_is_wrong = 2131231443;
        public static final int str_location = 2131231464;
        public static final int str_memo_detail_header = 2131231672;
        public static final int str_memo_detail_text = 2131231674;
        public static final int str_memo_detail_title = 2131231673;
        public static final int str_memo_title = 2131231669;

        /** メッセージ：メッセージ添付エラー */
        public static final int str_message_attach_error = 2131231515;

        public static final int str_message_chat_one = 2131231505;
        public static final int str_message_chat_plural = 2131231506;
        public static final int str_move_sign_in = 2131231052;
        public static final int str_msg_select_area_title = 2131231570;
        public static final int str_msg_select_region = 2131231568;
        public static final int str_msg_select_region_title = 2131231569;
        public static final int str_navi_menu_around_search = 2131231268;
        public static final int str_news = 2131231149;
        public static final int str_news_not_found = 2131231150;
        public static final int str_notify_activation = 2131231095;
        public static final int str_oauth_link_failed = 2131231082;
        public static final int str_oauth_user_registered = 2131231114;
        public static final int str_pairing = 2131231416;
        public static final int str_pairing_list_title = 2131231414;
        public static final int str_please_chat = 2131231444;
        public static final int str_prove = 2131231152;
        public static final int str_prove_usage = 2131231156;
        public static final int str_re_email_addr = 2131231096;
        public static final int str_re_user_password = 2131231093;
        public static final int str_region_japan = 2131231571;
        public static final int str_region_sorry_msg = 2131231572;
        public static final int str_regist_acount = 2131231085;
        public static final int str_register = 2131231051;
        public static final int str_register_user_info = 2131231112;
        public static final int str_scene_setting = 2131231160;
        public static final int str_schedule = 2131231463;
        public static final int str_schedule_arrival_time = 2131231481;
        public static final int str_schedule_delete_btn = 2131231475;
        public static final int str_schedule_ed_place_btn = 2131231472;
        public static final int str_schedule_ed_place_hint = 2131231470;
        public static final int str_schedule_hint_hhmm = 2131231473;
        public static final int str_schedule_hint_memo = 2131231479;
        public static final int str_schedule_hint_title = 2131231480;
        public static final int str_schedule_hint_yyyyMMdd = 2131231474;
        public static final int str_schedule_regist_btn = 2131231477;
        public static final int str_schedule_rtsearch_btn = 2131231476;
        public static final int str_schedule_st_place_btn = 2131231471;
        public static final int str_schedule_st_place_hint = 2131231469;
        public static final int str_schedule_start_time = 2131231482;
        public static final int str_schedule_timecalc_select_dest = 2131231468;
        public static final int str_schedule_timecalc_select_start = 2131231467;
        public static final int str_schedule_timecalc_title_dest = 2131231466;
        public static final int str_schedule_timecalc_title_start = 2131231465;
        public static final int str_schedule_travel_time_calc_btn = 2131231478;
        public static final int str_select_account = 2131231078;
        public static final int str_select_icon = 2131231159;
        public static final int str_service_agreement = 2131231043;

        /** 設定：アプリ */
        public static final int str_setting = 2131231525;

        /** 設定：アカウント */
        public static final int str_setting_account = 2131231538;

        /** 設定：アプリ説明文 */
        public static final int str_setting_app_description = 2131231526;

        /** 設定：自動サインイン */
        public static final int str_setting_auto_sign_in = 2131231540;

        /** 設定：自動サインイン オフ */
        public static final int str_setting_auto_sign_in_summary_off = 2131231532;

        /** 設定：自動サインイン オン */
        public static final int str_setting_auto_sign_in_summary_on = 2131231531;

        /** 設定：パスワードを変更する */
        public static final int str_setting_change_password = 2131231541;

        /** 設定：著作権情報 */
        public static final int str_setting_copyright_info = 2131231544;

        /** 設定：表示 */
        public static final int str_setting_display = 2131231542;

        /** 設定：エクスポート */
        public static final int str_setting_export = 2131231546;

        /** 設定：ヘルプ */
        public static final int str_setting_help = 2131231560;

        /** 設定：お問い合わせ */
        public static final int str_setting_help_contact = 2131231561;

        /** 設定：インポート */
        public static final int str_setting_import = 2131231545;

        /** 設定：ライセンス */
        public static final int str_setting_licence = 2131231533;

        /** 設定：ライセンス (OSS) */
        public static final int str_setting_license_open = 2131231534;

        /** 設定：ライセンス (その他) */
        public static final int str_setting_license_other = 2131231535;

        /** 設定：OSSライセンスのリンク */
        public static final int str_setting_link_info = 2131231548;

        /** 設定：OpenStreetMapのリンク */
        public static final int str_setting_link_osm = 2131231549;

        /** 設定：地図データ */
        public static final int str_setting_map_data = 2131231527;

        /** 設定：地図データ更新 */
        public static final int str_setting_map_data_dl = 2131231528;

        /** 設定：ナビゲーション */
        public static final int str_setting_navigation = 2131231547;

        /** 設定：お知らせ設定 */
        public static final int str_setting_notification = 2131231559;

        /** 設定：その他 */
        public static final int str_setting_other = 2131231536;

        /** 設定：同期地域追加 */
        public static final int str_setting_region_add = 2131231530;

        /** 設定：同期地域選択 */
        public static final int str_setting_region_select = 2131231529;

        /** 設定：ユーザー登録 */
        public static final int str_setting_register_user = 2131231539;

        /** 設定：サービス利用規約 */
        public static final int str_setting_service_agreement = 2131231537;

        /** 設定：サインアウトタイトル */
        public static final int str_setting_signout = 2131231562;

        /** 設定：サインアウト成功 */
        public static final int str_setting_signout_succeeded = 2131231563;

        /** 設定：サウンド */
        public static final int str_setting_sound = 2131231543;

        /** 設定：通話通知有効文字 */
        public static final int str_setting_talk_notification_enable_txt = 2131231566;

        /** 設定：通話通知無効文字 */
        public static final int str_setting_talk_notification_invalid_txt = 2131231565;

        /** 設定：通話通知説明文 */
        public static final int str_setting_talk_notification_txt = 2131231564;

        /** 設定：アプリバージョン情報 */
        public static final int str_setting_version_app = 2131231551;

        /** 設定：Version情報 */
        public static final int str_setting_version_info = 2131231550;

        /** 設定：Locatorバージョン情報 */
        public static final int str_setting_version_locator = 2131231555;

        /** 設定：地図データバージョン情報 */
        public static final int str_setting_version_map = 2131231552;

        /** 設定：Navi Coreバージョン情報 */
        public static final int str_setting_version_navicore = 2131231554;

        /** 設定：OSMバージョン情報 */
        public static final int str_setting_version_osm = 2131231553;

        public static final int str_sign_in = 2131231168;
        public static final int str_sign_out = 2131231167;
        public static final int str_sns_menu_chat_message = 2131231412;
        public static final int str_sns_menu_chat_txt = 2131231411;
        public static final int str_sns_menu_pairing_list_txt = 2131231410;
        public static final int str_sns_menu_pairing_message = 2131231409;
        public static final int str_sns_menu_pairing_title = 2131231408;
        public static final int str_sns_menu_title = 2131231407;
        public static final int str_talk_new_msg = 2131231436;
        public static final int str_textview_num = 2131231197;
        public static final int str_title_select_account = 2131231083;
        public static final int str_title_select_account_drive = 2131231803;
        public static final int str_top_menu_chat_btn = 2131231517;
        public static final int str_top_menu_chat_message_txt = 2131231521;
        public static final int str_top_menu_info_title_txt = 2131231520;
        public static final int str_top_menu_navi_btn = 2131231516;
        public static final int str_top_menu_radar_btn = 2131231519;
        public static final int str_top_menu_schedule_btn = 2131231518;
        public static final int str_top_menu_schedule_message_txt = 2131231522;
        public static final int str_use_data_size = 2131231582;
        public static final int str_use_sceen_usage = 2131231166;
        public static final int str_user = 2131231637;
        public static final int str_user_id = 2131231089;
        public static final int str_user_id_hint = 2131231091;
        public static final int str_user_id_private = 2131231090;
        public static final int str_user_name = 2131231087;
        public static final int str_user_name_hint = 2131231088;
        public static final int str_user_password = 2131231058;
        public static final int str_user_password_hint = 2131231059;
        public static final int str_user_password_register_hint = 2131231092;
        public static final int str_user_profile_detail = 2131231171;
        public static final int str_version = 2131231169;
        public static final int str_welcome_message = 2131231049;
        public static final int str_welcome_title = 2131231050;
        public static final int str_wismobi_sign_in = 2131231079;
        public static final int str_wismobi_sign_in_drive = 2131231804;

        /** 設定　ナビゲーション　経路見直し　オフ */
        public static final int summary_auto_replan_off = 2131231393;

        /** 設定　ナビゲーション　経路見直し　オン */
        public static final int summary_auto_replan_on = 2131231392;

        public static final int telephone_number = 2131231374;
        public static final int title_favorite_place_list = 2131231740;
        public static final int title_history_place_list = 2131231216;
        public static final int title_message_from_center = 2131231012;
        public static final int title_registed_place_list = 2131231215;
        public static final int toast_alrt_delete_failed = 2131231717;
        public static final int toast_alrt_delete_succeeded = 2131231716;
        public static final int toast_message_none_error = 2131231432;
        public static final int toast_message_regst_error = 2131231428;
        public static final int traffic_disp = 2131231404;
        public static final int traffic_disp_off = 2131231406;
        public static final int traffic_disp_on = 2131231405;
        public static final int trffic_setting = 2131231403;
        public static final int turn_list = 2131231376;
        public static final int unit_geo_degree = 2131231355;
        public static final int unit_geo_minutes = 2131231356;
        public static final int unit_geo_seconds = 2131231357;
        public static final int unit_hours = 2131231351;
        public static final int unit_kilo_meter = 2131231354;
        public static final int unit_meter = 2131231353;
        public static final int unit_minute = 2131231352;
        public static final int unit_zero_point = 2131231358;
        public static final int unknown_point = 2131231188;
        public static final int unread_available = 2131231603;
        public static final int use_scene_bicycle = 2131231163;
        public static final int use_scene_car = 2131231161;
        public static final int use_scene_motorcycle = 2131231162;
        public static final int use_scene_walk = 2131231164;
        public static final int user_info_label = 2131231148;
        public static final int wallet_buy_button_place_holder = 2131230763;
        public static final int where_now_menu = 2131231304;
        public static final int word_address = 2131231359;
        public static final int word_genre = 2131231360;
        public static final int word_home = 2131231372;
        public static final int word_latitude = 2131231361;
        public static final int word_longitude = 2131231362;
        public static final int word_map_settings = 2131231371;
        public static final int word_point = 2131231367;
        public static final int word_postalcode = 2131231363;
        public static final int word_replan = 2131231373;
        public static final int word_route = 2131231368;
        public static final int word_search = 2131231364;
        public static final int word_search_menu = 2131231365;
        public static final int word_settings = 2131231370;
        public static final int word_sns = 2131231369;
        public static final int word_stop = 2131231366;
    }
    
    public static final class style {
        public static final int Theme_Explorer_Black_NoTitleBar = 2131165209;
        public static final int Theme_IAPTheme = 2131165184;
        public static final int WalletFragmentDefaultButtonTextAppearance = 2131165187;
        public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131165186;
        public static final int WalletFragmentDefaultDetailsTextAppearance = 2131165185;
        public static final int WalletFragmentDefaultStyle = 2131165188;
        public static final int com_style_list_item_sample = 2131165198;
        public static final int com_style_list_title = 2131165199;
        public static final int default_radio_botton = 2131165239;
        public static final int explorer_style_button = 2131165237;
        public static final int navi_default_background = 2131165194;
        public static final int navi_default_button = 2131165191;
        public static final int navi_default_button_rev = 2131165192;
        public static final int navi_default_shape_background = 2131165195;
        public static final int navi_default_shape_edittext = 2131165196;
        public static final int navi_route_guide_button = 2131165190;
        public static final int navi_route_info_theme = 2131165189;
        public static final int navi_shadow_button = 2131165193;
        public static final int ns100a_sample_btn_select_point_style = 2131165207;
        public static final int ns100a_style_btn = 2131165205;
        public static final int ns100a_style_btn_small = 2131165206;
        public static final int ns100a_style_list = 2131165200;
        public static final int ns100a_style_list_item = 2131165202;
        public static final int ns100a_style_list_item_gem = 2131165203;
        public static final int ns100a_style_list_no_divider = 2131165201;
        public static final int ns100a_style_pairing_id_show_title = 2131165211;
        public static final int ns100a_style_pairing_id_show_txt = 2131165212;
        public static final int ns100a_style_top_menu_button = 2131165215;
        public static final int ns100a_style_top_menu_button_txt = 2131165216;
        public static final int ns100a_style_top_menu_info_text = 2131165217;
        public static final int ns100a_style_top_menu_linearlayout_ver = 2131165214;
        public static final int ns100a_style_top_menu_table_row = 2131165213;
        public static final int room_radio_botton = 2131165230;
        public static final int style_background_white_no_title_bar = 2131165210;
        public static final int style_chat_dialog_layout = 2131165235;
        public static final int style_chat_dialog_line = 2131165236;
        public static final int style_chat_dialog_text = 2131165234;
        public static final int style_common_button = 2131165220;
        public static final int style_common_chat_text = 2131165233;
        public static final int style_common_dialog_line = 2131165249;
        public static final int style_common_room_list_item_layout = 2131165227;
        public static final int style_common_room_list_item_textview = 2131165228;
        public static final int style_common_small_check = 2131165248;
        public static final int style_default_small_check = 2131165197;
        public static final int style_destination_set_btn = 2131165242;
        public static final int style_explain_dest_btn = 2131165244;
        public static final int style_gem_sub_header_btn = 2131165241;
        public static final int style_gem_sub_header_text = 2131165240;
        public static final int style_header_btn = 2131165246;
        public static final int style_map_update_check = 2131165219;
        public static final int style_mapping_link_text = 2131165251;
        public static final int style_orange_btn = 2131165245;
        public static final int style_progress_bar = 2131165250;
        public static final int style_resist_add_btn = 2131165243;
        public static final int style_room_button = 2131165231;
        public static final int style_room_editText = 2131165229;
        public static final int style_room_main_button = 2131165221;
        public static final int style_room_main_buttonlayout = 2131165223;
        public static final int style_room_sub_button = 2131165222;
        public static final int style_room_sub_buttonlayout = 2131165224;
        public static final int style_room_text_size = 2131165232;
        public static final int style_room_title = 2131165226;
        public static final int style_room_voice_buttonlayout = 2131165225;
        public static final int style_setting_list = 2131165204;
        public static final int style_sign_in_check = 2131165218;
        public static final int style_simulation_pause = 2131165208;
        public static final int style_stealth_check = 2131165238;
        public static final int style_text_lnk = 2131165247;
    }
    
    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int CompassView_compass_map_type = 0;
        public static final int CustomWalletTheme_windowTransitionStyle = 0;
        public static final int HeaderMenuView_icon = 1;
        public static final int HeaderMenuView_title = 0;
        public static final int HeaderTitleView_text1 = 0;
        public static final int HeaderTitleView_text2 = 1;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LocationTextView_location_map_type = 0;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
        public static final int MapView_map_type = 0;
        public static final int ScaleView_scale_map_type = 0;
        public static final int WalletFragmentOptions_appTheme = 0;
        public static final int WalletFragmentOptions_environment = 1;
        public static final int WalletFragmentOptions_fragmentMode = 3;
        public static final int WalletFragmentOptions_fragmentStyle = 2;
        public static final int WalletFragmentStyle_buyButtonAppearance = 3;
        public static final int WalletFragmentStyle_buyButtonHeight = 0;
        public static final int WalletFragmentStyle_buyButtonText = 2;
        public static final int WalletFragmentStyle_buyButtonWidth = 1;
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 6;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7;
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4;

        public static final int[] AdsAttrs = new int[]{ 2130771968,
                    2130771969, 2130771970 };
        public static final int[] CompassView = new int[]{ 2130772012 };
        public static final int[] CustomWalletTheme = new int[]{ 2130772005 };
        public static final int[] HeaderMenuView = new int[]{ 2130772008,
                    2130772009 };
        public static final int[] HeaderTitleView = new int[]{ 2130772006,
                    2130772007 };
        public static final int[] LoadingImageView = new int[]{ 2130771971,
                    2130771972, 2130771973 };
        public static final int[] LocationTextView = new int[]{ 2130772013 };
        public static final int[] MapAttrs = new int[]{ 2130771974,
                    2130771975, 2130771976, 2130771977, 2130771978, 2130771979,
                    2130771980, 2130771981, 2130771982, 2130771983, 2130771984,
                    2130771985, 2130771986, 2130771987, 2130771988, 2130771989 };
        public static final int[] MapView = new int[]{ 2130772010 };
        public static final int[] ScaleView = new int[]{ 2130772011 };
        public static final int[] WalletFragmentOptions = new int[]{ 2130771990,
                    2130771991, 2130771992, 2130771993 };
        public static final int[] WalletFragmentStyle = new int[]{ 2130771994,
                    2130771995, 2130771996, 2130771997, 2130771998, 2130771999,
                    2130772000, 2130772001, 2130772002, 2130772003, 2130772004 };
    }

    public static final class xml {
        public static final int config = 2131034112;
        public static final int ns100a_sample_map_settings = 2131034113;
        public static final int ns100a_sample_navi_settings = 2131034114;
        public static final int ns100a_sample_notification_settings = 2131034115;
        public static final int ns100a_sample_sms_menu = 2131034116;
    }
}

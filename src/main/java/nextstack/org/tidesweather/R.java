package nextstack.org.tidesweather;

public final class R {
  private R() {
  }

  public static final class anim {
    public static final int fade_in = 0x7f01001c;
  
    public static final int fade_out = 0x7f01001d;
  
    public static final int slide_in_left = 0x7f010036;
  
    public static final int slide_in_right = 0x7f010037;
  
    public static final int slide_out_left = 0x7f010038;
  
    public static final int slide_out_right = 0x7f010039;
  
    private anim() {
    }
  }

  public static final class attr {
    public static final int bottomNavActiveColor = 0x7f040075;
  
    public static final int bottomNavBackgroundColor = 0x7f040076;
  
    public static final int bottomNavInactiveColor = 0x7f040077;
  
    public static final int dialogBackgroundColor = 0x7f04017d;
  
    public static final int onPrimary = 0x7f040386;
  
    public static final int primary = 0x7f0403bf;
  
    private attr() {
    }
  }

  public static final class color {
    public static final int black = 0x7f060021;
  
    public static final int blue = 0x7f060022;
  
    public static final int bottom_nav_background_color = 0x7f060023;
  
    public static final int bottom_nav_icon_selected_color = 0x7f060024;
  
    public static final int bottom_nav_icon_unselected_color = 0x7f060025;
  
    public static final int bottom_navigation_selector = 0x7f060026;
  
    public static final int chart_text_color = 0x7f060039;
  
    public static final int color_green_A = 0x7f06003a;
  
    public static final int color_red_A = 0x7f06003b;
  
    public static final int dark_blue = 0x7f060058;
  
    public static final int dark_blue_2 = 0x7f060059;
  
    public static final int dark_grey = 0x7f06005a;
  
    public static final int dark_primary = 0x7f06005b;
  
    public static final int dialog_background = 0x7f060082;
  
    public static final int green_banner = 0x7f0600ba;
  
    public static final int ic_launcher_background = 0x7f0600bd;
  
    public static final int lightGrey = 0x7f0600be;
  
    public static final int light_blue = 0x7f0600bf;
  
    public static final int network_status_offline_bg = 0x7f0602a6;
  
    public static final int network_status_online_bg = 0x7f0602a7;
  
    public static final int network_status_text = 0x7f0602a8;
  
    public static final int on_primary = 0x7f0602ac;
  
    public static final int primary = 0x7f0602ad;
  
    public static final int primary_variant = 0x7f0602b6;
  
    public static final int red_banner = 0x7f0602b7;
  
    public static final int snackbar_background = 0x7f0602be;
  
    public static final int snackbar_text = 0x7f0602bf;
  
    public static final int splashScreenBackgroundColor = 0x7f0602c0;
  
    public static final int status_bar_color = 0x7f0602c1;
  
    public static final int transparent = 0x7f0602ca;
  
    public static final int white = 0x7f0602cd;
  
    private color() {
    }
  }

  public static final class drawable {
    public static final int android_frame = 0x7f08009f;
  
    public static final int aubergine_map_style = 0x7f0800a3;
  
    public static final int bg_circle_map_action = 0x7f0800a7;
  
    public static final int bg_circle_white = 0x7f0800a8;
  
    public static final int bg_gradient_map = 0x7f0800a9;
  
    public static final int bg_rounded_orange_gradient = 0x7f0800aa;
  
    public static final int bg_rounded_white = 0x7f0800ab;
  
    public static final int bg_rounded_white_with_blue = 0x7f0800ac;
  
    public static final int bg_snackbar = 0x7f0800ad;
  
    public static final int bg_wave_blue = 0x7f0800ae;
  
    public static final int dark_map_style = 0x7f0800ec;
  
    public static final int ic_app_icon = 0x7f08016f;
  
    public static final int ic_arrow_down = 0x7f080170;
  
    public static final int ic_arrow_up = 0x7f080171;
  
    public static final int ic_chart_24 = 0x7f080178;
  
    public static final int ic_chat = 0x7f080179;
  
    public static final int ic_check = 0x7f08017a;
  
    public static final int ic_clear = 0x7f08017b;
  
    public static final int ic_close = 0x7f08017d;
  
    public static final int ic_clouds_layer = 0x7f08017e;
  
    public static final int ic_cluster_marker = 0x7f08017f;
  
    public static final int ic_compass = 0x7f080180;
  
    public static final int ic_degree_12_18 = 0x7f080181;
  
    public static final int ic_degree_6_12 = 0x7f080182;
  
    public static final int ic_direction = 0x7f080183;
  
    public static final int ic_direction_12 = 0x7f080184;
  
    public static final int ic_direction_16 = 0x7f080185;
  
    public static final int ic_direction_up = 0x7f080186;
  
    public static final int ic_direction_up_16 = 0x7f080187;
  
    public static final int ic_distance = 0x7f080188;
  
    public static final int ic_done = 0x7f080189;
  
    public static final int ic_download = 0x7f08018a;
  
    public static final int ic_download_completed = 0x7f08018b;
  
    public static final int ic_email_sent = 0x7f08018c;
  
    public static final int ic_enable_location = 0x7f08018d;
  
    public static final int ic_error_20 = 0x7f08018e;
  
    public static final int ic_facebook = 0x7f08018f;
  
    public static final int ic_favorite = 0x7f080190;
  
    public static final int ic_favorite_fill = 0x7f080191;
  
    public static final int ic_filter = 0x7f080192;
  
    public static final int ic_first_onboarding_details = 0x7f080193;
  
    public static final int ic_front_camera = 0x7f080194;
  
    public static final int ic_google = 0x7f080195;
  
    public static final int ic_gps_24 = 0x7f080196;
  
    public static final int ic_humidity = 0x7f080197;
  
    public static final int ic_info = 0x7f080198;
  
    public static final int ic_language = 0x7f08019a;
  
    public static final int ic_launcher = 0x7f08019b;
  
    public static final int ic_launcher_foreground = 0x7f08019c;
  
    public static final int ic_list = 0x7f08019d;
  
    public static final int ic_location = 0x7f08019e;
  
    public static final int ic_lock = 0x7f08019f;
  
    public static final int ic_map_16 = 0x7f0801a3;
  
    public static final int ic_map_layers_24 = 0x7f0801a4;
  
    public static final int ic_marker = 0x7f0801a5;
  
    public static final int ic_marker_selected = 0x7f0801a6;
  
    public static final int ic_moon = 0x7f0801a7;
  
    public static final int ic_moon_phase_full_moon = 0x7f0801a8;
  
    public static final int ic_moon_phase_last_quarter = 0x7f0801a9;
  
    public static final int ic_moon_phase_new_moon = 0x7f0801aa;
  
    public static final int ic_moon_phase_quarter_crescent = 0x7f0801ab;
  
    public static final int ic_moon_phase_waning_crescent = 0x7f0801ac;
  
    public static final int ic_moon_phase_waning_gibbous = 0x7f0801ad;
  
    public static final int ic_moon_phase_waxing_crescent = 0x7f0801ae;
  
    public static final int ic_moon_phase_waxing_gibbous = 0x7f0801af;
  
    public static final int ic_moonrise = 0x7f0801b0;
  
    public static final int ic_moonset = 0x7f0801b1;
  
    public static final int ic_more_24 = 0x7f0801b2;
  
    public static final int ic_next = 0x7f0801b7;
  
    public static final int ic_no_layer = 0x7f0801b8;
  
    public static final int ic_outdated = 0x7f0801b9;
  
    public static final int ic_overview = 0x7f0801ba;
  
    public static final int ic_overview_tab_airtemp = 0x7f0801bb;
  
    public static final int ic_overview_tab_arrow = 0x7f0801bc;
  
    public static final int ic_overview_tab_chartview = 0x7f0801bd;
  
    public static final int ic_overview_tab_humidity = 0x7f0801be;
  
    public static final int ic_overview_tab_moon = 0x7f0801bf;
  
    public static final int ic_overview_tab_perception = 0x7f0801c0;
  
    public static final int ic_overview_tab_pressure = 0x7f0801c1;
  
    public static final int ic_overview_tab_uv = 0x7f0801c2;
  
    public static final int ic_overview_tab_visibility = 0x7f0801c3;
  
    public static final int ic_overview_tab_waterdrop = 0x7f0801c4;
  
    public static final int ic_overview_tab_watertemp = 0x7f0801c5;
  
    public static final int ic_overview_tab_wind = 0x7f0801c6;
  
    public static final int ic_overview_tab_wind_direction = 0x7f0801c7;
  
    public static final int ic_pin = 0x7f0801c8;
  
    public static final int ic_pin_16 = 0x7f0801c9;
  
    public static final int ic_plus_minus = 0x7f0801ca;
  
    public static final int ic_precipitation_layer = 0x7f0801cb;
  
    public static final int ic_pressure_layer = 0x7f0801cc;
  
    public static final int ic_previous = 0x7f0801cd;
  
    public static final int ic_return_today = 0x7f0801ce;
  
    public static final int ic_search = 0x7f0801cf;
  
    public static final int ic_search_empty = 0x7f0801d0;
  
    public static final int ic_search_status_24 = 0x7f0801d1;
  
    public static final int ic_second_onboarding_detail = 0x7f0801d2;
  
    public static final int ic_settings = 0x7f0801d3;
  
    public static final int ic_solunar_24 = 0x7f0801d4;
  
    public static final int ic_speed = 0x7f0801d5;
  
    public static final int ic_star = 0x7f0801d6;
  
    public static final int ic_success_24 = 0x7f0801d7;
  
    public static final int ic_sunrise = 0x7f0801d8;
  
    public static final int ic_sunset = 0x7f0801d9;
  
    public static final int ic_swell_16 = 0x7f0801da;
  
    public static final int ic_swell_period_16 = 0x7f0801db;
  
    public static final int ic_temperature = 0x7f0801dc;
  
    public static final int ic_temperature_layer = 0x7f0801dd;
  
    public static final int ic_tide = 0x7f0801de;
  
    public static final int ic_tide_logo = 0x7f0801df;
  
    public static final int ic_time = 0x7f0801e0;
  
    public static final int ic_user = 0x7f0801e1;
  
    public static final int ic_uv_index = 0x7f0801e2;
  
    public static final int ic_view = 0x7f0801e3;
  
    public static final int ic_view_hide = 0x7f0801e4;
  
    public static final int ic_water_level = 0x7f0801e5;
  
    public static final int ic_wave_24 = 0x7f0801e6;
  
    public static final int ic_wave_peak_16 = 0x7f0801e7;
  
    public static final int ic_wave_period_16 = 0x7f0801e8;
  
    public static final int ic_weather = 0x7f0801e9;
  
    public static final int ic_wind = 0x7f0801ea;
  
    public static final int ic_wind_direction = 0x7f0801eb;
  
    public static final int ic_wind_layer = 0x7f0801ec;
  
    public static final int image_widget_chart_large = 0x7f0801ef;
  
    public static final int image_widget_chart_medium = 0x7f0801f0;
  
    public static final int image_widget_chart_small = 0x7f0801f1;
  
    public static final int image_widget_solunar_large = 0x7f0801f2;
  
    public static final int image_widget_solunar_medium = 0x7f0801f3;
  
    public static final int image_widget_solunar_small = 0x7f0801f4;
  
    public static final int lang_de = 0x7f0801f6;
  
    public static final int lang_en = 0x7f0801f7;
  
    public static final int lang_es = 0x7f0801f8;
  
    public static final int lang_fr = 0x7f0801f9;
  
    public static final int night_map_style = 0x7f08023f;
  
    public static final int premium_banner_history = 0x7f080251;
  
    public static final int premium_banner_modes = 0x7f080252;
  
    public static final int premium_banner_monthly = 0x7f080253;
  
    public static final int preview_5x2_solunar = 0x7f080254;
  
    public static final int preview_5x2_wave = 0x7f080255;
  
    public static final int rating_stars = 0x7f080256;
  
    public static final int retro_map_style = 0x7f080258;
  
    public static final int silver_map_style = 0x7f08025c;
  
    public static final int standart_map_style = 0x7f08025f;
  
    public static final int widget_app_logo = 0x7f08026a;
  
    private drawable() {
    }
  }

  public static final class font {
    public static final int proxima_nova_alt_bold = 0x7f090000;
  
    public static final int proxima_nova_alt_light = 0x7f090001;
  
    public static final int proxima_nova_alt_thin = 0x7f090002;
  
    public static final int proxima_nova_black = 0x7f090003;
  
    public static final int proxima_nova_bold = 0x7f090004;
  
    public static final int proxima_nova_nxtrabold = 0x7f090005;
  
    public static final int proxima_nova_regular = 0x7f090006;
  
    public static final int proxima_nova_semi_bold = 0x7f090007;
  
    public static final int proxima_nova_thin = 0x7f090008;
  
    private font() {
    }
  }

  public static final class id {
    public static final int action_to_appLanguageBottomSheetFragment = 0x7f0a0045;
  
    public static final int action_to_changePasswordFragment = 0x7f0a0046;
  
    public static final int action_to_detailFragment = 0x7f0a0047;
  
    public static final int action_to_exploreFragment = 0x7f0a0048;
  
    public static final int action_to_exploreFragment_clear = 0x7f0a0049;
  
    public static final int action_to_loginFragment = 0x7f0a004a;
  
    public static final int action_to_loginFragment_clear = 0x7f0a004b;
  
    public static final int action_to_mapBottomSheetFragment = 0x7f0a004c;
  
    public static final int action_to_mapFilterFragment = 0x7f0a004d;
  
    public static final int action_to_mapFragment = 0x7f0a004e;
  
    public static final int action_to_moreFragment = 0x7f0a004f;
  
    public static final int action_to_onboardingFragment = 0x7f0a0050;
  
    public static final int action_to_personalInfoFragment = 0x7f0a0051;
  
    public static final int action_to_premiumFragment = 0x7f0a0052;
  
    public static final int action_to_premiumInfoFragment = 0x7f0a0053;
  
    public static final int action_to_registerFragment = 0x7f0a0054;
  
    public static final int action_to_resetPasswordFragment = 0x7f0a0055;
  
    public static final int action_to_resetPasswordSentFragment = 0x7f0a0056;
  
    public static final int action_to_searchFragment = 0x7f0a0057;
  
    public static final int action_to_selectableBottomSheetFragment = 0x7f0a0058;
  
    public static final int action_to_sliderBottomSheetFragment = 0x7f0a0059;
  
    public static final int action_to_suggestFragment = 0x7f0a005a;
  
    public static final int action_to_webViewFragment = 0x7f0a005b;
  
    public static final int action_to_widgetsPreviewFragment = 0x7f0a005c;
  
    public static final int appLanguageBottomSheetFragment = 0x7f0a0071;
  
    public static final int btnCurrentLocation = 0x7f0a0092;
  
    public static final int btnLayers = 0x7f0a0093;
  
    public static final int cardAlertContainer = 0x7f0a009a;
  
    public static final int cardItemContainer = 0x7f0a009b;
  
    public static final int changePasswordFragment = 0x7f0a00a7;
  
    public static final int cvAlert = 0x7f0a012f;
  
    public static final int cvFilter = 0x7f0a0130;
  
    public static final int cvHeader = 0x7f0a0131;
  
    public static final int cvItem = 0x7f0a0132;
  
    public static final int cvLayers = 0x7f0a0133;
  
    public static final int detailFragment = 0x7f0a0142;
  
    public static final int exploreFragment = 0x7f0a019a;
  
    public static final int glCenter = 0x7f0a01b5;
  
    public static final int lBg = 0x7f0a01e2;
  
    public static final int lLoading = 0x7f0a01e3;
  
    public static final int loginFragment = 0x7f0a01f1;
  
    public static final int lottieLoading = 0x7f0a01f2;
  
    public static final int map = 0x7f0a01f5;
  
    public static final int mapBottomSheetFragment = 0x7f0a01f6;
  
    public static final int mapFilterBottomSheetFragment = 0x7f0a01f7;
  
    public static final int mapFragment = 0x7f0a01f8;
  
    public static final int moreFragment = 0x7f0a0220;
  
    public static final int nav_graph = 0x7f0a023b;
  
    public static final int nav_host_fragment = 0x7f0a023c;
  
    public static final int networkBannerSpacer = 0x7f0a0245;
  
    public static final int onboardingFragment = 0x7f0a0255;
  
    public static final int personalInfoFragment = 0x7f0a0267;
  
    public static final int premiumFragment = 0x7f0a026c;
  
    public static final int premiumInfoFragment = 0x7f0a026d;
  
    public static final int registerFragment = 0x7f0a0278;
  
    public static final int resetPasswordFragment = 0x7f0a027b;
  
    public static final int resetPasswordSentFragment = 0x7f0a027c;
  
    public static final int searchFragment = 0x7f0a0294;
  
    public static final int selectableBottomSheetFragment = 0x7f0a02a1;
  
    public static final int sliderBottomSheetFragment = 0x7f0a02b0;
  
    public static final int splashFragment = 0x7f0a02bd;
  
    public static final int suggestFragment = 0x7f0a02d4;
  
    public static final int tvPro = 0x7f0a030b;
  
    public static final int webViewFragment = 0x7f0a031d;
  
    public static final int widgetsPreviewFragment = 0x7f0a0322;
  
    private id() {
    }
  }

  public static final class layout {
    public static final int activity_main = 0x7f0d001c;
  
    public static final int fragment_filter_map_bottom_sheet = 0x7f0d014c;
  
    public static final int fragment_map = 0x7f0d014d;
  
    private layout() {
    }
  }

  public static final class mipmap {
    public static final int ic_launcher = 0x7f0f0000;
  
    public static final int ic_launcher_round = 0x7f0f0001;
  
    private mipmap() {
    }
  }

  public static final class navigation {
    public static final int nav_graph = 0x7f100000;
  
    private navigation() {
    }
  }

  public static final class raw {
    public static final int aubergine_map_style = 0x7f120000;
  
    public static final int dark_map_style = 0x7f120003;
  
    public static final int lottie_loading = 0x7f120007;
  
    public static final int night_map_style = 0x7f120008;
  
    public static final int onboarding_video_1 = 0x7f120009;
  
    public static final int onboarding_video_2 = 0x7f12000a;
  
    public static final int onboarding_video_3 = 0x7f12000b;
  
    public static final int retro_map_style = 0x7f12000c;
  
    public static final int silver_map_style = 0x7f12000d;
  
    public static final int standart_map_style = 0x7f12000e;
  
    private raw() {
    }
  }

  public static final class string {
    public static final int _12 = 0x7f130001;
  
    public static final int _12_hour = 0x7f130002;
  
    public static final int _24 = 0x7f130003;
  
    public static final int _24_hour = 0x7f130004;
  
    public static final int all = 0x7f130020;
  
    public static final int app_full_name = 0x7f130024;
  
    public static final int base_google_maps_api = 0x7f130027;
  
    public static final int btn_add = 0x7f13002f;
  
    public static final int btn_allow = 0x7f130030;
  
    public static final int btn_apply = 0x7f130031;
  
    public static final int btn_approve = 0x7f130032;
  
    public static final int btn_cancel = 0x7f130033;
  
    public static final int btn_change = 0x7f130034;
  
    public static final int btn_close = 0x7f130035;
  
    public static final int btn_continue = 0x7f130036;
  
    public static final int btn_continue_with_email = 0x7f130037;
  
    public static final int btn_continue_with_facebook = 0x7f130038;
  
    public static final int btn_continue_with_google = 0x7f130039;
  
    public static final int btn_create = 0x7f13003a;
  
    public static final int btn_delete = 0x7f13003b;
  
    public static final int btn_delete_account = 0x7f13003c;
  
    public static final int btn_done = 0x7f13003d;
  
    public static final int btn_enable = 0x7f13003e;
  
    public static final int btn_later = 0x7f13003f;
  
    public static final int btn_login = 0x7f130040;
  
    public static final int btn_logout = 0x7f130041;
  
    public static final int btn_ok = 0x7f130042;
  
    public static final int btn_open_settings = 0x7f130043;
  
    public static final int btn_restore_purchases = 0x7f130044;
  
    public static final int btn_save = 0x7f130045;
  
    public static final int btn_send_email = 0x7f130046;
  
    public static final int btn_sign_out = 0x7f130047;
  
    public static final int btn_skip = 0x7f130048;
  
    public static final int btn_suggest_station = 0x7f130049;
  
    public static final int btn_update = 0x7f13004a;
  
    public static final int capitalized_label_time_format = 0x7f130053;
  
    public static final int choose_datum_description = 0x7f130058;
  
    public static final int choose_datum_label = 0x7f130059;
  
    public static final int choose_your_preferred_standards = 0x7f13005a;
  
    public static final int cloud_cover = 0x7f13005e;
  
    public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f13005f;
  
    public static final int com_google_firebase_crashlytics_version_control_info = 0x7f130060;
  
    public static final int content_description_app_logo = 0x7f13008a;
  
    public static final int content_description_back = 0x7f13008b;
  
    public static final int content_description_button_icon = 0x7f13008c;
  
    public static final int content_description_calendar_day = 0x7f13008d;
  
    public static final int content_description_change_password = 0x7f13008e;
  
    public static final int content_description_check = 0x7f13008f;
  
    public static final int content_description_clear = 0x7f130090;
  
    public static final int content_description_close = 0x7f130091;
  
    public static final int content_description_current_location = 0x7f130092;
  
    public static final int content_description_download = 0x7f130093;
  
    public static final int content_description_download_completed = 0x7f130094;
  
    public static final int content_description_email_sent = 0x7f130095;
  
    public static final int content_description_favorite = 0x7f130096;
  
    public static final int content_description_filter = 0x7f130097;
  
    public static final int content_description_into = 0x7f130098;
  
    public static final int content_description_list_view = 0x7f130099;
  
    public static final int content_description_location = 0x7f13009a;
  
    public static final int content_description_map_style = 0x7f13009b;
  
    public static final int content_description_moon_phase = 0x7f13009c;
  
    public static final int content_description_moonrise = 0x7f13009d;
  
    public static final int content_description_moonset = 0x7f13009e;
  
    public static final int content_description_next = 0x7f13009f;
  
    public static final int content_description_param_icon = 0x7f1300a0;
  
    public static final int content_description_personal_information = 0x7f1300a1;
  
    public static final int content_description_rating = 0x7f1300a2;
  
    public static final int content_description_return_to_today = 0x7f1300a3;
  
    public static final int content_description_search = 0x7f1300a4;
  
    public static final int content_description_settings = 0x7f1300a5;
  
    public static final int content_description_sunrise = 0x7f1300a6;
  
    public static final int content_description_sunset = 0x7f1300a7;
  
    public static final int content_description_tide_icon = 0x7f1300a8;
  
    public static final int content_description_user = 0x7f1300a9;
  
    public static final int content_description_widget_image = 0x7f1300aa;
  
    public static final int content_description_wind_direction = 0x7f1300ab;
  
    public static final int default_web_client_id = 0x7f1300b1;
  
    public static final int dive_into_tide_history = 0x7f1300b3;
  
    public static final int dive_into_tide_history_desc = 0x7f1300b4;
  
    public static final int download_complete = 0x7f1300b5;
  
    public static final int download_tooltip_description = 0x7f1300b6;
  
    public static final int download_tooltip_title = 0x7f1300b7;
  
    public static final int downloads = 0x7f1300b8;
  
    public static final int downloads_value = 0x7f1300b9;
  
    public static final int error_empty_field = 0x7f1300bc;
  
    public static final int error_validation_confirm_password = 0x7f1300be;
  
    public static final int error_validation_email = 0x7f1300bf;
  
    public static final int error_validation_password = 0x7f1300c0;
  
    public static final int facebook_app_id = 0x7f1300f8;
  
    public static final int facebook_app_scheme = 0x7f1300f9;
  
    public static final int facebook_client_token = 0x7f1300fa;
  
    public static final int feet = 0x7f1300ff;
  
    public static final int gcm_defaultSenderId = 0x7f130100;
  
    public static final int get_premium = 0x7f130101;
  
    public static final int google_api_key = 0x7f130105;
  
    public static final int google_app_id = 0x7f130106;
  
    public static final int google_crash_reporting_api_key = 0x7f130107;
  
    public static final int google_storage_bucket = 0x7f130108;
  
    public static final int hello_blank_fragment = 0x7f130109;
  
    public static final int hint_confirm_new_password = 0x7f13010b;
  
    public static final int hint_current_password = 0x7f13010c;
  
    public static final int hint_email = 0x7f13010d;
  
    public static final int hint_full_name = 0x7f13010e;
  
    public static final int hint_new_password = 0x7f13010f;
  
    public static final int hint_password = 0x7f130110;
  
    public static final int hint_repeat_password = 0x7f130111;
  
    public static final int hint_search = 0x7f130112;
  
    public static final int hint_station_id = 0x7f130113;
  
    public static final int hint_station_name = 0x7f130114;
  
    public static final int hint_stations_and_locations = 0x7f130115;
  
    public static final int label_10_day_solunar = 0x7f13011a;
  
    public static final int label_10_day_tide = 0x7f13011b;
  
    public static final int label_about_us = 0x7f13011c;
  
    public static final int label_account = 0x7f13011d;
  
    public static final int label_accurate_weather_data_prior_to_30_days = 0x7f13011e;
  
    public static final int label_air_temp_short = 0x7f13011f;
  
    public static final int label_air_temperature = 0x7f130120;
  
    public static final int label_an_email_has_been_sent_to_this_address_pleas_check_it = 0x7f130121;
  
    public static final int label_and = 0x7f130122;
  
    public static final int label_app_language = 0x7f130123;
  
    public static final int label_are_you_sure_want_to_delete_your_account = 0x7f130124;
  
    public static final int label_are_you_sure_want_to_logout = 0x7f130125;
  
    public static final int label_are_you_sure_want_to_sign_out = 0x7f130126;
  
    public static final int label_as_you_search_tap_the_heart_icon_to_save_your_favorite_tide_here = 0x7f130127;
  
    public static final int label_astronomical_dawn = 0x7f130128;
  
    public static final int label_astronomical_dusk = 0x7f130129;
  
    public static final int label_best_offer = 0x7f13012a;
  
    public static final int label_billing_item_description = 0x7f13012b;
  
    public static final int label_billing_weekly_item_description = 0x7f13012c;
  
    public static final int label_by_clicking_on_any_social_login_you_agree_to_our = 0x7f13012d;
  
    public static final int label_cancel = 0x7f13012e;
  
    public static final int label_celsius_short = 0x7f13012f;
  
    public static final int label_change_password = 0x7f130130;
  
    public static final int label_chart = 0x7f130131;
  
    public static final int label_choose_a_plan_to_get_full_access_to_the_tides_services = 0x7f130132;
  
    public static final int label_choose_one_application = 0x7f130133;
  
    public static final int label_clear = 0x7f130134;
  
    public static final int label_create_an_account = 0x7f130135;
  
    public static final int label_daily = 0x7f130136;
  
    public static final int label_dark = 0x7f130137;
  
    public static final int label_dark_mode = 0x7f130138;
  
    public static final int label_datum = 0x7f130139;
  
    public static final int label_direction = 0x7f13013a;
  
    public static final int label_distance = 0x7f13013b;
  
    public static final int label_download_offline = 0x7f13013c;
  
    public static final int label_email = 0x7f13013d;
  
    public static final int label_enable_device_location = 0x7f13013e;
  
    public static final int label_explore = 0x7f13013f;
  
    public static final int label_fahrenheit_short = 0x7f130140;
  
    public static final int label_favorite = 0x7f130141;
  
    public static final int label_favorite_stations = 0x7f130142;
  
    public static final int label_favorites = 0x7f130143;
  
    public static final int label_feedback = 0x7f130144;
  
    public static final int label_forgot_password = 0x7f130145;
  
    public static final int label_free = 0x7f130146;
  
    public static final int label_from_direction = 0x7f130147;
  
    public static final int label_full_name = 0x7f130148;
  
    public static final int label_full_name_was_successfully_updated = 0x7f130149;
  
    public static final int label_get_premium = 0x7f13014a;
  
    public static final int label_gust = 0x7f13014b;
  
    public static final int label_gusts = 0x7f13014c;
  
    public static final int label_high = 0x7f13014d;
  
    public static final int label_history_data_for_30_days = 0x7f13014e;
  
    public static final int label_hour = 0x7f13014f;
  
    public static final int label_humidity = 0x7f130150;
  
    public static final int label_i_agree_to_the_app = 0x7f130151;
  
    public static final int label_i_already_registered = 0x7f130152;
  
    public static final int label_imperial = 0x7f130153;
  
    public static final int label_interval_hours = 0x7f130154;
  
    public static final int label_items_count = 0x7f130155;
  
    public static final int label_language_english = 0x7f130156;
  
    public static final int label_language_french = 0x7f130157;
  
    public static final int label_language_german = 0x7f130158;
  
    public static final int label_language_spanish = 0x7f130159;
  
    public static final int label_legal = 0x7f13015a;
  
    public static final int label_light = 0x7f13015b;
  
    public static final int label_location = 0x7f13015c;
  
    public static final int label_location_permission_required = 0x7f13015d;
  
    public static final int label_location_permission_required_description = 0x7f13015e;
  
    public static final int label_login = 0x7f13015f;
  
    public static final int label_logout = 0x7f130160;
  
    public static final int label_low = 0x7f130161;
  
    public static final int label_map = 0x7f130162;
  
    public static final int label_mark_as_favorite = 0x7f130163;
  
    public static final int label_max_height = 0x7f130164;
  
    public static final int label_mean_high_water = 0x7f130165;
  
    public static final int label_mean_low_water = 0x7f130166;
  
    public static final int label_mean_lower_low_water = 0x7f130167;
  
    public static final int label_mean_sea_level = 0x7f130168;
  
    public static final int label_mean_tide_level = 0x7f130169;
  
    public static final int label_metric = 0x7f13016a;
  
    public static final int label_min_height = 0x7f13016b;
  
    public static final int label_month = 0x7f13016c;
  
    public static final int label_monthly = 0x7f13016d;
  
    public static final int label_moon_phase_full_moon = 0x7f13016e;
  
    public static final int label_moon_phase_last_quarter = 0x7f13016f;
  
    public static final int label_moon_phase_new_moon = 0x7f130170;
  
    public static final int label_moon_phase_quarter_crescent = 0x7f130171;
  
    public static final int label_moon_phase_waning_crescent = 0x7f130172;
  
    public static final int label_moon_phase_waning_gibbous = 0x7f130173;
  
    public static final int label_moon_phase_waxing_crescent = 0x7f130174;
  
    public static final int label_moon_phase_waxing_gibbous = 0x7f130175;
  
    public static final int label_more = 0x7f130176;
  
    public static final int label_my_station = 0x7f130177;
  
    public static final int label_nautical_dawn = 0x7f130178;
  
    public static final int label_nautical_dusk = 0x7f130179;
  
    public static final int label_nearest_stations = 0x7f13017a;
  
    public static final int label_nearest_tides = 0x7f13017b;
  
    public static final int label_nearest_tides_info = 0x7f13017c;
  
    public static final int label_no_adds = 0x7f13017d;
  
    public static final int label_no_favorites_yet = 0x7f13017e;
  
    public static final int label_noaa_tide_chart = 0x7f13017f;
  
    public static final int label_offline_stations = 0x7f130180;
  
    public static final int label_options = 0x7f130181;
  
    public static final int label_overview = 0x7f130182;
  
    public static final int label_overview_cold = 0x7f130183;
  
    public static final int label_overview_error_description = 0x7f130184;
  
    public static final int label_overview_extreme = 0x7f130185;
  
    public static final int label_overview_freezing = 0x7f130186;
  
    public static final int label_overview_good = 0x7f130187;
  
    public static final int label_overview_heavy_rain = 0x7f130188;
  
    public static final int label_overview_hot = 0x7f130189;
  
    public static final int label_overview_light_rain = 0x7f13018a;
  
    public static final int label_overview_max = 0x7f13018b;
  
    public static final int label_overview_mild = 0x7f13018c;
  
    public static final int label_overview_min = 0x7f13018d;
  
    public static final int label_overview_moderate = 0x7f13018e;
  
    public static final int label_overview_moderate_rain = 0x7f13018f;
  
    public static final int label_overview_no_data = 0x7f130190;
  
    public static final int label_overview_no_data_description = 0x7f130191;
  
    public static final int label_overview_no_rain = 0x7f130192;
  
    public static final int label_overview_normal = 0x7f130193;
  
    public static final int label_overview_poor = 0x7f130194;
  
    public static final int label_overview_precipitation_trace = 0x7f130195;
  
    public static final int label_overview_very_high = 0x7f130196;
  
    public static final int label_overview_warm = 0x7f130197;
  
    public static final int label_percent_off = 0x7f130198;
  
    public static final int label_personal_information = 0x7f130199;
  
    public static final int label_pleas_enter_your_registered_email_address = 0x7f13019a;
  
    public static final int label_please_log_in_to_add_a_station_as_a_favorite = 0x7f13019b;
  
    public static final int label_please_log_in_to_suggest_station = 0x7f13019c;
  
    public static final int label_please_log_in_to_view_your_favorite_stations = 0x7f13019d;
  
    public static final int label_precipitation = 0x7f13019e;
  
    public static final int label_premium = 0x7f13019f;
  
    public static final int label_premium_info_content = 0x7f1301a0;
  
    public static final int label_pressure = 0x7f1301a1;
  
    public static final int label_previous_purchase_not_found = 0x7f1301a2;
  
    public static final int label_privacy_policy = 0x7f1301a3;
  
    public static final int label_pro = 0x7f1301a4;
  
    public static final int label_rate_us = 0x7f1301a5;
  
    public static final int label_recent = 0x7f1301a6;
  
    public static final int label_recent_stations = 0x7f1301a7;
  
    public static final int label_recent_tides = 0x7f1301a8;
  
    public static final int label_reset_password = 0x7f1301a9;
  
    public static final int label_restore_purchase = 0x7f1301aa;
  
    public static final int label_save_to_favorite = 0x7f1301ab;
  
    public static final int label_search_stations = 0x7f1301ac;
  
    public static final int label_select_location = 0x7f1301ad;
  
    public static final int label_settings = 0x7f1301ae;
  
    public static final int label_show_more = 0x7f1301af;
  
    public static final int label_sign_in = 0x7f1301b0;
  
    public static final int label_sign_out = 0x7f1301b1;
  
    public static final int label_sign_up_for_a_free_account = 0x7f1301b2;
  
    public static final int label_solunar = 0x7f1301b3;
  
    public static final int label_sorting = 0x7f1301b4;
  
    public static final int label_speed = 0x7f1301b5;
  
    public static final int label_station_map = 0x7f1301b6;
  
    public static final int label_subscribe_now = 0x7f1301b7;
  
    public static final int label_subscription = 0x7f1301b8;
  
    public static final int label_suggest_station = 0x7f1301b9;
  
    public static final int label_support = 0x7f1301ba;
  
    public static final int label_swell = 0x7f1301bb;
  
    public static final int label_swell_height = 0x7f1301bc;
  
    public static final int label_swell_period = 0x7f1301bd;
  
    public static final int label_system_default = 0x7f1301be;
  
    public static final int label_temperature = 0x7f1301bf;
  
    public static final int label_temperature_max = 0x7f1301c0;
  
    public static final int label_temperature_min = 0x7f1301c1;
  
    public static final int label_terms_of_use = 0x7f1301c2;
  
    public static final int label_this_number_shows_you_nearest_tides_count = 0x7f1301c3;
  
    public static final int label_this_number_shows_you_recent_tides_count = 0x7f1301c4;
  
    public static final int label_tides = 0x7f1301c5;
  
    public static final int label_time = 0x7f1301c6;
  
    public static final int label_time_format = 0x7f1301c7;
  
    public static final int label_time_zone = 0x7f1301c8;
  
    public static final int label_today = 0x7f1301c9;
  
    public static final int label_tomorrow = 0x7f1301ca;
  
    public static final int label_try_later_email = 0x7f1301cb;
  
    public static final int label_unlock_all_features = 0x7f1301cc;
  
    public static final int label_upgrade = 0x7f1301cd;
  
    public static final int label_uv_index = 0x7f1301ce;
  
    public static final int label_value_placeholder = 0x7f1301cf;
  
    public static final int label_visibility = 0x7f1301d0;
  
    public static final int label_want_to_access_premium_data = 0x7f1301d1;
  
    public static final int label_watch_the_ad = 0x7f1301d2;
  
    public static final int label_water_level = 0x7f1301d3;
  
    public static final int label_water_temp_short = 0x7f1301d4;
  
    public static final int label_water_temperature = 0x7f1301d5;
  
    public static final int label_wave = 0x7f1301d6;
  
    public static final int label_wave_height = 0x7f1301d7;
  
    public static final int label_wave_loading_preview = 0x7f1301d8;
  
    public static final int label_wave_monthly_coming_soon = 0x7f1301d9;
  
    public static final int label_wave_monthly_coming_soon_subtitle = 0x7f1301da;
  
    public static final int label_wave_no_data = 0x7f1301db;
  
    public static final int label_wave_no_data_description = 0x7f1301dc;
  
    public static final int label_wave_period = 0x7f1301dd;
  
    public static final int label_weather = 0x7f1301de;
  
    public static final int label_week = 0x7f1301df;
  
    public static final int label_widget_current_height = 0x7f1301e0;
  
    public static final int label_widget_page_info = 0x7f1301e1;
  
    public static final int label_widget_period = 0x7f1301e2;
  
    public static final int label_widgets = 0x7f1301e3;
  
    public static final int label_widgets_for_home_screen_and_watch = 0x7f1301e4;
  
    public static final int label_wind = 0x7f1301e5;
  
    public static final int label_wind_and_gust = 0x7f1301e6;
  
    public static final int label_wind_degree = 0x7f1301e7;
  
    public static final int label_wind_direction = 0x7f1301e8;
  
    public static final int label_wind_speed = 0x7f1301e9;
  
    public static final int label_with_chart = 0x7f1301ea;
  
    public static final int label_with_solunar = 0x7f1301eb;
  
    public static final int label_with_wave = 0x7f1301ec;
  
    public static final int label_would_you_like_to_enable_gps_now_to_get_nearest_stations = 0x7f1301ed;
  
    public static final int label_year = 0x7f1301ee;
  
    public static final int label_yesterday = 0x7f1301ef;
  
    public static final int label_your_subscription_valid_until = 0x7f1301f0;
  
    public static final int lets_start = 0x7f1301f1;
  
    public static final int map_filter = 0x7f130237;
  
    public static final int map_style_aubergine = 0x7f130238;
  
    public static final int map_style_dark = 0x7f130239;
  
    public static final int map_style_night = 0x7f13023a;
  
    public static final int map_style_retro = 0x7f13023b;
  
    public static final int map_style_sliver = 0x7f13023c;
  
    public static final int map_style_standard = 0x7f13023d;
  
    public static final int measurement_and_time_format = 0x7f130252;
  
    public static final int message_back_offline = 0x7f130253;
  
    public static final int message_enable_location_settings = 0x7f130254;
  
    public static final int message_force_update = 0x7f130255;
  
    public static final int message_no_internet = 0x7f130256;
  
    public static final int message_no_result = 0x7f130257;
  
    public static final int message_soft_update = 0x7f130258;
  
    public static final int meters = 0x7f13025a;
  
    public static final int monthly_planning_reports = 0x7f13025e;
  
    public static final int monthly_planning_reports_desc = 0x7f13025f;
  
    public static final int monthly_price_format = 0x7f130260;
  
    public static final int network_status_offline = 0x7f13029c;
  
    public static final int network_status_online = 0x7f13029d;
  
    public static final int next = 0x7f13029e;
  
    public static final int no_layer = 0x7f1302a0;
  
    public static final int onboarding_intro_title_1 = 0x7f1302a2;
  
    public static final int onboarding_intro_title_2 = 0x7f1302a3;
  
    public static final int onboarding_intro_title_3 = 0x7f1302a4;
  
    public static final int onboarding_success = 0x7f1302a5;
  
    public static final int param_label_saved = 0x7f1302a7;
  
    public static final int param_label_showing_nearest_tides_from_you = 0x7f1302a8;
  
    public static final int param_label_showing_nearest_tides_from_you_substring = 0x7f1302a9;
  
    public static final int precipitation = 0x7f1302af;
  
    public static final int premium_promo_subtitle = 0x7f1302b0;
  
    public static final int premium_promo_title = 0x7f1302b1;
  
    public static final int pressure = 0x7f1302b2;
  
    public static final int project_id = 0x7f1302b5;
  
    public static final int rating_value = 0x7f1302b9;
  
    public static final int review = 0x7f1302bc;
  
    public static final int review_value = 0x7f1302bd;
  
    public static final int save_percent_format = 0x7f1302be;
  
    public static final int seamless_light_dark_mode = 0x7f1302bf;
  
    public static final int seamless_light_dark_mode_desc = 0x7f1302c0;
  
    public static final int small_medium_widgets = 0x7f1302c4;
  
    public static final int sorry_no_result_found = 0x7f1302c6;
  
    public static final int splash_description = 0x7f1302c7;
  
    public static final int styles = 0x7f1302cc;
  
    public static final int subtitle_no_results_found = 0x7f1302cd;
  
    public static final int subtitle_search_locations = 0x7f1302ce;
  
    public static final int temp_alert_dialog_negative_button = 0x7f1302d1;
  
    public static final int temp_alert_dialog_positive_button = 0x7f1302d2;
  
    public static final int temp_alert_dialog_title = 0x7f1302d3;
  
    public static final int temperature = 0x7f1302d4;
  
    public static final int that_is_all = 0x7f1302d8;
  
    public static final int title_enable_location = 0x7f1302d9;
  
    public static final int title_no_results_found = 0x7f1302da;
  
    public static final int title_search_locations = 0x7f1302db;
  
    public static final int title_update_available = 0x7f1302dc;
  
    public static final int title_update_required = 0x7f1302dd;
  
    public static final int uv_index = 0x7f1302e0;
  
    public static final int version_label = 0x7f1302e1;
  
    public static final int view_details = 0x7f1302e2;
  
    public static final int wave_widget_description = 0x7f1302e3;
  
    public static final int weather_clear_sky = 0x7f1302e4;
  
    public static final int weather_drizzle = 0x7f1302e5;
  
    public static final int weather_fog = 0x7f1302e6;
  
    public static final int weather_freezing_drizzle = 0x7f1302e7;
  
    public static final int weather_freezing_rain = 0x7f1302e8;
  
    public static final int weather_haze = 0x7f1302e9;
  
    public static final int weather_mainly_clear = 0x7f1302ea;
  
    public static final int weather_mostly_cloudy = 0x7f1302eb;
  
    public static final int weather_overcast = 0x7f1302ec;
  
    public static final int weather_partly_cloudy = 0x7f1302ed;
  
    public static final int weather_rain = 0x7f1302ee;
  
    public static final int weather_rain_showers = 0x7f1302ef;
  
    public static final int weather_sleet = 0x7f1302f0;
  
    public static final int weather_snow = 0x7f1302f1;
  
    public static final int weather_snow_grains = 0x7f1302f2;
  
    public static final int weather_snow_showers = 0x7f1302f3;
  
    public static final int weather_sunny = 0x7f1302f4;
  
    public static final int weather_thunderstorm = 0x7f1302f5;
  
    public static final int weather_thunderstorm_with_hail = 0x7f1302f6;
  
    public static final int weather_windy = 0x7f1302f7;
  
    public static final int weekly_price_format = 0x7f1302f9;
  
    public static final int widget_settings = 0x7f1302fa;
  
    public static final int wind_speed = 0x7f1302fb;
  
    private string() {
    }
  }

  public static final class style {
    public static final int BottomNavigationActive = 0x7f140116;
  
    public static final int BottomNavigationInactive = 0x7f140117;
  
    public static final int CustomBottomSheetDialogTheme = 0x7f14011b;
  
    public static final int CustomBottomSheetStyle = 0x7f14011c;
  
    public static final int ShapeAppearanceOverlay_Material3_RoundedFloatingActionButton = 0x7f1401d4;
  
    public static final int Theme_AppSplash = 0x7f14026e;
  
    public static final int Theme_TidesWeather = 0x7f1402c0;
  
    public static final int TideSnackBarStyle = 0x7f14032c;
  
    private style() {
    }
  }

  public static final class xml {
    public static final int backup_rules = 0x7f160000;
  
    public static final int data_extraction_rules = 0x7f160002;
  
    public static final int network_configuration = 0x7f160004;
  
    public static final int solunar_widget = 0x7f160005;
  
    public static final int wave_widget = 0x7f160006;
  
    private xml() {
    }
  }
}

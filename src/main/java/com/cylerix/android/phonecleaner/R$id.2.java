package com.cylerix.android.phonecleaner;

/**
 * One int constant per view id name. Each is a key that is compared only for equality, so every
 * value has to differ from all the others. The numbers carry no order or arithmetic meaning. Being
 * static final ints with constant initialisers, they are inlined into every class that reads them
 * at compile time, so a changed value reaches callers only when those callers are compiled again.
 */
public final class R$id {
  public static final int apk_choose;
  /**
   * apk_sacn and apk_scan (next line) are two separate ids. A lookup that uses one never finds a
   * view tagged with the other, so keep each spelling exactly as it appears in the code that uses
   * it.
   */
  public static final int apk_sacn = 0x7f0a0161;
  public static final int apk_scan;
  public static final int app_bar;
  public static final int app_icon = 0x7f0a0164;
  public static final int app_name = 0x7f0a0165;
  public static final int app_title = 0x7f0a0166;
  public static final int aqi;
  public static final int arc = 0x7f0a0168;
  public static final int asConfigured = 0x7f0a0169;
  public static final int async = 0x7f0a016a;
  public static final int audio_choose;
  public static final int audio_name_tv = 0x7f0a016c;
  public static final int audio_sacn;
  public static final int auto = 0x7f0a016e;
  public static final int autoComplete = 0x7f0a016f;
  public static final int autoCompleteToEnd = 0x7f0a0170;
  public static final int autoCompleteToStart = 0x7f0a0172;
  public static final int autoStartGuideView = 0x7f0a0173;
  public static final int autoSyn = 0x7f0a0174;
  public static final int autocleanrecommendview;
  public static final int automatic = 0x7f0a0176;
  public static final int back;
  public static final int back_button = 0x7f0a0178;
  public static final int background = 0x7f0a0179;
  public static final int banner;
  public static final int banner_ad_view_container = 0x7f0a017b;
  public static final int banner_control_button = 0x7f0a017c;
  public static final int banner_control_view = 0x7f0a017d;
  public static final int banner_desc = 0x7f0a017e;
  public static final int banner_label = 0x7f0a0180;
  public static final int banner_title = 0x7f0a0181;
  public static final int barchart_view = 0x7f0a0182;
  public static final int barrier = 0x7f0a0183;
  public static final int barrier0 = 0x7f0a0184;
  public static final int barrier1 = 0x7f0a0185;
  public static final int barrier2 = 0x7f0a0186;
  public static final int barrier_battery = 0x7f0a0187;
  public static final int barrier_end = 0x7f0a0188;
  public static final int barrier_tip = 0x7f0a0189;
  public static final int barrier_top = 0x7f0a018a;
  public static final int barrier_utilities0 = 0x7f0a018b;
  public static final int barrier_utilities1 = 0x7f0a018c;
  public static final int base_popup_content_root = 0x7f0a018d;
  public static final int base_title_bar = 0x7f0a018e;
  public static final int base_toolbar_back = 0x7f0a018f;
  public static final int base_toolbar_drawer = 0x7f0a0190;
  public static final int base_toolbar_more = 0x7f0a0191;
  public static final int base_toolbar_search = 0x7f0a0192;
  public static final int base_toolbar_select_all = 0x7f0a0193;
  public static final int base_toolbar_title = 0x7f0a0194;
  public static final int baseline = 0x7f0a0195;
  public static final int batteryElectricity = 0x7f0a0196;
  public static final int batteryStatusBar = 0x7f0a0197;
  public static final int batteryTemp = 0x7f0a0198;
  public static final int batteryV = 0x7f0a0199;
  /**
   * At 0x7f0a00ad, this value is far below its alphabetical neighbours, which are around
   * 0x7f0a019d. Name order and value order are unrelated here, so never derive an id from a
   * neighbour or walk a numeric range to visit a group of views.
   */
  public static final int battery_content = 0x7f0a00ad;
  public static final int battery_estimate = 0x7f0a019b;
  public static final int battery_main_view = 0x7f0a019c;
  /**
   * battery_title, at 0x7f0a008b, also sits well below battery_content, at 0x7f0a00ad. Within the
   * battery_ names the values fall in no particular sequence.
   */
  public static final int battery_title = 0x7f0a008b;
  public static final int battery_volume = 0x7f0a019d;
  public static final int beginOnFirstDraw = 0x7f0a019e;
  public static final int beginning = 0x7f0a019f;
  public static final int bestChoice = 0x7f0a01a0;
  public static final int bg;
  public static final int bgNoPermission = 0x7f0a00d3;
  public static final int bg_header;
  public static final int bg_note_dark = 0x7f0a01a3;
  public static final int bg_pwd = 0x7f0a01a5;
  public static final int bg_time_picker = 0x7f0a01a6;
  public static final int blank = 0x7f0a01a7;
  public static final int blocking = 0x7f0a01a8;
  public static final int bluetooth = 0x7f0a01a9;
  public static final int boost_charging_tip = 0x7f0a00d2;
  public static final int bottom = 0x7f0a01aa;
  public static final int bottomBar;
  public static final int bottomDelBar = 0x7f0a01ac;
  public static final int bottom_ad = 0x7f0a01ad;
  public static final int bottom_bar = 0x7f0a01ae;
  public static final int bottom_divider;
  public static final int bottom_edge = 0x7f0a01b0;
  public static final int bottom_line = 0x7f0a01b5;
  public static final int bounce = 0x7f0a01b6;
  public static final int bounceBoth = 0x7f0a01b9;
  public static final int bounceEnd = 0x7f0a01ba;
  public static final int bounceScrollView;
  public static final int bounceStart = 0x7f0a01bc;
  public static final int box_count = 0x7f0a01bd;
  public static final int browser_actions_header_text = 0x7f0a01be;
  public static final int browser_actions_menu_item_icon = 0x7f0a01bf;
  public static final int browser_actions_menu_item_text = 0x7f0a01c0;
  public static final int browser_actions_menu_items = 0x7f0a01c1;
  public static final int browser_actions_menu_view = 0x7f0a01c2;
  public static final int browser_loadingBar;
  public static final int browser_webview;
  public static final int btn1;
  public static final int btn2;
  public static final int btn3;
  public static final int btn4;
  public static final int btn5;
  public static final int btnAccelerate = 0x7f0a01ca;
  public static final int btnAdd;
  public static final int btnBallShow = 0x7f0a01cc;
  public static final int btnBottomDel = 0x7f0a01cd;
  public static final int btnCPUTemp = 0x7f0a01ce;
  public static final int btnCancel;
  public static final int btnClean;
  /**
   * btnClose, btn_close and btnCloseGuide are three distinct ids. Choosing the wrong one compiles
   * cleanly but matches a different view, or none at all.
   */
  public static final int btnClose;
  public static final int btnCloseDark = 0x7f0a01d2;
  public static final int btnCloseGuide;
  public static final int btnCloseLight = 0x7f0a01d4;
  public static final int btnCommit;
  public static final int btnConfirm;
  public static final int btnDel;
  public static final int btnDelete;
  public static final int btnExpand = 0x7f0a01d9;
  public static final int btnFlowPermissionOpen = 0x7f0a01da;
  public static final int btnGo = 0x7f0a01db;
  public static final int btnLoad = 0x7f0a01dc;
  public static final int btnLoadAd1;
  public static final int btnLoadAd2;
  public static final int btnNearbyWifiPermissionOpen = 0x7f0a01df;
  public static final int btnNetRepair = 0x7f0a01e0;
  public static final int btnNotSure;
  public static final int btnOnlyDesktop = 0x7f0a01e2;
  public static final int btnOpenVipIcon = 0x7f0a01e3;
  public static final int btnRecover;
  public static final int btnRemove;
  public static final int btnRestartCancel;
  public static final int btnRestartConfirm;
  public static final int btnShare;
  public static final int btnShow = 0x7f0a01e9;
  public static final int btnSl;
  public static final int btnSpeedTest = 0x7f0a01eb;
  public static final int btnStart;
  public static final int btnStillUse;
  public static final int btnToDeep = 0x7f0a01ee;
  public static final int btn_accelerate = 0x7f0a0088;
  public static final int btn_again = 0x7f0a01ef;
  public static final int btn_auto_save = 0x7f0a00b4;
  public static final int btn_battery = 0x7f0a00c3;
  public static final int btn_battery_ok = 0x7f0a01f0;
  public static final int btn_buy;
  public static final int btn_cancel;
  public static final int btn_charge_dark = 0x7f0a01f3;
  public static final int btn_charge_light = 0x7f0a01f4;
  public static final int btn_clean;
  public static final int btn_clear = 0x7f0a01f6;
  public static final int btn_close;
  public static final int btn_collect = 0x7f0a01f8;
  public static final int btn_confirm;
  public static final int btn_delete = 0x7f0a01fa;
  public static final int btn_done = 0x7f0a01fb;
  public static final int btn_exit = 0x7f0a01fc;
  public static final int btn_go = 0x7f0a01fd;
  public static final int btn_go_on = 0x7f0a01fe;
  public static final int btn_got;
  public static final int btn_install;
  public static final int btn_normal;
  public static final int btn_ok;
  public static final int btn_one_key_connect = 0x7f0a0203;
  public static final int btn_open = 0x7f0a0204;
  public static final int btn_play = 0x7f0a00e7;
  public static final int btn_rec;
  public static final int btn_recover = 0x7f0a0206;
  public static final int btn_restart;
  public static final int btn_save = 0x7f0a0208;
  public static final int btn_scan = 0x7f0a0209;
  public static final int btn_see = 0x7f0a020a;
  public static final int btn_see_details;
  public static final int btn_select_all = 0x7f0a020c;
  public static final int btn_send = 0x7f0a020d;
  public static final int btn_start;
  public static final int btn_submit;
  public static final int btn_to = 0x7f0a0210;
  public static final int btn_type_file_clear = 0x7f0a0211;
  public static final int btn_type_pic_clear = 0x7f0a0212;
  public static final int btn_type_video_clear = 0x7f0a0213;
  public static final int btn_type_voice_clear = 0x7f0a0214;
  public static final int btn_uninstall = 0x7f0a0215;
  public static final int btn_update;
  public static final int btn_use_mode = 0x7f0a0217;
  public static final int btn_view = 0x7f0a0218;
  public static final int btn_wifi_close = 0x7f0a0219;
  public static final int btn_wifi_open = 0x7f0a021a;
  public static final int btn_wifi_share_device = 0x7f0a021b;
  public static final int bubble_anim = 0x7f0a021c;
  public static final int butt = 0x7f0a021d;
  public static final int button = 0x7f0a021e;
  public static final int buttonPanel = 0x7f0a021f;
  public static final int button_grant_permission = 0x7f0a0220;
  public static final int cache_choose = 0x7f0a0221;
  public static final int cache_measures = 0x7f0a0222;
  public static final int cache_sacn = 0x7f0a0223;
  public static final int callMeasure = 0x7f0a0224;
  public static final int cancel;
  public static final int cancel_action = 0x7f0a0226;
  public static final int cancel_button;
  public static final int card = 0x7f0a0228;
  public static final int cardIcon = 0x7f0a0229;
  public static final int carouselView = 0x7f0a022a;
  public static final int carryVelocity = 0x7f0a022b;
  public static final int cbAutoJunkFileSet;
  public static final int cbEnable = 0x7f0a022d;
  public static final int cbLocation = 0x7f0a022e;
  public static final int cbNotdisturb;
  public static final int cbService = 0x7f0a0230;
  /**
   * cbShow, at 0x7f0a017f, falls between banner_desc (0x7f0a017e) and banner_label (0x7f0a0180).
   * This shows that a value missing from a visibly numbered run may already belong to a name
   * elsewhere in the class.
   */
  public static final int cbShow = 0x7f0a017f;
  public static final int cbText;
  /**
   * cb_0 through cb_4 happen to be consecutive (0x7f0a0232 to 0x7f0a0236). That is not a contract.
   * Refer to each by its own name rather than as cb_0 + i, because one interleaved entry, as with
   * cbShow, would shift the arithmetic onto an unrelated view.
   */
  public static final int cb_0 = 0x7f0a0232;
  public static final int cb_1 = 0x7f0a0233;
  public static final int cb_2 = 0x7f0a0234;
  public static final int cb_3 = 0x7f0a0235;
  public static final int cb_4 = 0x7f0a0236;
  public static final int cb_agree;
  public static final int cb_app = 0x7f0a0238;
  public static final int cb_battery;
  public static final int cb_charging_monitoring;
  public static final int cb_check = 0x7f0a023b;
  public static final int cb_choose = 0x7f0a023c;
  public static final int cb_clean_report;
  public static final int cb_cpu_temperature;
  public static final int cb_flow_monitoring;
  public static final int cb_item_tag = 0x7f0a0240;
  public static final int cb_junk_files;
  public static final int cb_low_battery;
  public static final int cb_low_memory;
  public static final int cb_notification = 0x7f0a0245;
  public static final int cb_safe_scan;
  public static final int cb_save;
  public static final int cb_sensitive;
  public static final int cb_weather;
  public static final int cb_wifi_security;
  public static final int center = 0x7f0a024b;
  public static final int center_horizontal = 0x7f0a024c;
  public static final int center_vertical = 0x7f0a024d;
  public static final int chain = 0x7f0a024e;
  public static final int chain2 = 0x7f0a024f;
  public static final int chains = 0x7f0a0250;
  public static final int changing = 0x7f0a0251;
  public static final int chargePercent = 0x7f0a0252;
  public static final int charge_percent = 0x7f0a0253;
  public static final int charge_time = 0x7f0a0254;
  public static final int chargedTime = 0x7f0a0255;
  /**
   * The charging_improver_ ids use the gaps around bottom_edge (0x7f0a01b0) and bottom_line
   * (0x7f0a01b5). Four take 0x7f0a01b1 to 0x7f0a01b4, bounce takes 0x7f0a01b6, and the last two
   * take 0x7f0a01b7 and 0x7f0a01b8, before bounceBoth at 0x7f0a01b9.
   */
  public static final int charging_improver_app_icon = 0x7f0a01b1;
  public static final int charging_improver_image = 0x7f0a01b2;
  public static final int charging_improver_improver = 0x7f0a01b3;
  public static final int charging_improver_later = 0x7f0a01b4;
  public static final int charging_improver_setting = 0x7f0a01b7;
  public static final int charging_improver_text = 0x7f0a01b8;
  public static final int chart = 0x7f0a0257;
  public static final int chartMobile = 0x7f0a0258;
  public static final int chartWifi = 0x7f0a0259;
  public static final int checkbox = 0x7f0a025a;
  public static final int checked = 0x7f0a025b;
  public static final int chip = 0x7f0a025c;
  public static final int chip1 = 0x7f0a025d;
  /**
   * chip1 is 0x7f0a025d and chip2 is 0x7f0a025f, so the run skips 0x7f0a025e. Code that assumes
   * the chips sit one apart would land on whatever owns the skipped value.
   */
  public static final int chip2 = 0x7f0a025f;
  public static final int chip3 = 0x7f0a0260;
  public static final int chip_group = 0x7f0a0261;
  public static final int chooseNum = 0x7f0a0262;
  public static final int choose_1;
  public static final int choose_2;
  public static final int choose_3;
  public static final int choose_4;
  public static final int choose_5;
  public static final int choose_6;
  public static final int choose_all = 0x7f0a0269;
  public static final int chronometer = 0x7f0a026a;
  public static final int cip_prg = 0x7f0a026b;
  public static final int circle_center = 0x7f0a026c;
  public static final int circle_progress_bar = 0x7f0a026d;
  public static final int cl1_1;
  public static final int cl1_2;
  public static final int cl1_3;
  public static final int cl2_1;
  public static final int cl2_2;
  public static final int cl2_3;
  public static final int cl_all;
  public static final int cl_anim;
  public static final int cl_content = 0x7f0a0276;
  public static final int cl_finish;
  public static final int cl_item = 0x7f0a0278;
  public static final int cl_list = 0x7f0a0279;
  public static final int cl_main = 0x7f0a027a;
  public static final int cl_menu_dialog = 0x7f0a027b;
  public static final int cl_privacy_policy;
  public static final int cl_ratingbar;
  public static final int cl_special = 0x7f0a027e;
  public static final int cl_top;
  public static final int cl_tt_native = 0x7f0a0280;
  public static final int cl_view;
  public static final int cleanFeatureCard = 0x7f0a0282;
  public static final int clean_3_second_scan_view = 0x7f0a0283;
  public static final int clean_icon;
  public static final int clear_text = 0x7f0a0285;
  public static final int clip_battery = 0x7f0a0286;
  public static final int clip_drawable = 0x7f0a0287;
  public static final int clip_horizontal = 0x7f0a0288;
  public static final int clip_vertical = 0x7f0a0289;
  public static final int clockwise = 0x7f0a028a;
  public static final int close_right_top_btn = 0x7f0a028b;
  public static final int closest = 0x7f0a028c;
  public static final int collapseActionView = 0x7f0a028d;
  public static final int collectIcon = 0x7f0a028e;
  public static final int column = 0x7f0a028f;
  public static final int column_reverse = 0x7f0a0290;
  public static final int com_facebook_body_frame = 0x7f0a0291;
  public static final int com_facebook_button_xout = 0x7f0a0292;
  public static final int com_facebook_device_auth_instructions = 0x7f0a0293;
  public static final int com_facebook_fragment_container = 0x7f0a0294;
  public static final int com_facebook_login_fragment_progress_bar = 0x7f0a0295;
  public static final int com_facebook_smart_instructions_0 = 0x7f0a0296;
  public static final int com_facebook_smart_instructions_or = 0x7f0a0297;
  public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0a0298;
  public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f0a0299;
  public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0a029a;
  public static final int confirm_button;
  public static final int confirmation_code = 0x7f0a029c;
  public static final int constraint = 0x7f0a029d;
  public static final int container = 0x7f0a029e;
  public static final int containerFrame = 0x7f0a029f;
  public static final int content = 0x7f0a02a0;
  public static final int contentLayout = 0x7f0a02a1;
  public static final int contentPanel = 0x7f0a02a2;
  public static final int content_1 = 0x7f0a02a3;
  public static final int content_2 = 0x7f0a02a4;
  public static final int content_3 = 0x7f0a02a5;
  public static final int content_4 = 0x7f0a02a6;
  public static final int content_layout = 0x7f0a02a7;
  public static final int contiguous = 0x7f0a02a8;
  public static final int continuousVelocity = 0x7f0a02a9;
  public static final int coordinator = 0x7f0a02aa;
  public static final int cos = 0x7f0a02ab;
  public static final int counterclockwise = 0x7f0a02ac;
  public static final int crop_image = 0x7f0a02ad;
  public static final int cta_parent = 0x7f0a02ae;
  public static final int currentState = 0x7f0a02af;
  public static final int current_capacity = 0x7f0a02b0;
  public static final int custom = 0x7f0a02b1;
  public static final int customPanel = 0x7f0a02b2;
  public static final int cut = 0x7f0a02b3;
  public static final int cvCancel = 0x7f0a02b4;
  public static final int cv_item_1 = 0x7f0a02b5;
  public static final int cv_item_2 = 0x7f0a02b6;
  public static final int cv_item_3 = 0x7f0a02b7;
  public static final int cv_vip = 0x7f0a02b8;
  public static final int dark = 0x7f0a02b9;
  public static final int date_picker_actions = 0x7f0a02ba;
  public static final int day_title = 0x7f0a02bb;
  public static final int day_weather_view;
  public static final int decelerate = 0x7f0a02bd;
  public static final int decelerateAndComplete = 0x7f0a02be;
  public static final int decode = 0x7f0a02bf;
  public static final int decode_failed = 0x7f0a02c0;
  public static final int decode_succeeded = 0x7f0a02c1;
  public static final int decor_content_parent = 0x7f0a02c2;
  public static final int default_activity_button = 0x7f0a02c3;
  public static final int delegateCheckBox = 0x7f0a02c4;
  public static final int delete_image = 0x7f0a02c5;
  public static final int delete_tv = 0x7f0a02c6;
  public static final int deltaRelative = 0x7f0a02c7;
  public static final int dependency_ordering = 0x7f0a02c8;
  public static final int desc = 0x7f0a02c9;
  public static final int descText = 0x7f0a02ca;
  public static final int desc_1 = 0x7f0a02cb;
  public static final int desc_2 = 0x7f0a02cc;
  public static final int desc_3 = 0x7f0a02cd;
  public static final int desc_4 = 0x7f0a02ce;
  public static final int desc_tv;
  public static final int design_bottom_sheet = 0x7f0a02d0;
  public static final int design_menu_item_action_area = 0x7f0a02d1;
  public static final int design_menu_item_action_area_stub = 0x7f0a02d2;
  public static final int design_menu_item_text = 0x7f0a02d3;
  public static final int design_navigation_view = 0x7f0a02d4;
  public static final int detailImageView = 0x7f0a02d5;
  public static final int dialog_btn_cancel = 0x7f0a02d6;
  public static final int dialog_btn_neutral = 0x7f0a02d7;
  public static final int dialog_btn_ok = 0x7f0a02d8;
  public static final int dialog_button = 0x7f0a02d9;
  public static final int dialog_cancel = 0x7f0a02da;
  public static final int dialog_content = 0x7f0a02dc;
  public static final int dialog_content_layout = 0x7f0a02de;
  public static final int dialog_edit = 0x7f0a02df;
  public static final int dialog_msg = 0x7f0a02e0;
  public static final int dialog_restart_text = 0x7f0a02e1;
  public static final int dialog_title = 0x7f0a02e2;
  public static final int dialog_title_desc = 0x7f0a02e3;
  public static final int dimensions = 0x7f0a02e4;
  public static final int direct = 0x7f0a02e5;
  public static final int disableHome = 0x7f0a02e6;
  public static final int disableIntraAutoTransition = 0x7f0a02e7;
  public static final int disablePostScroll = 0x7f0a02e8;
  public static final int disableScroll = 0x7f0a02e9;
  public static final int disjoint = 0x7f0a02ea;
  public static final int dislikeButton = 0x7f0a02eb;
  public static final int display_always = 0x7f0a02ec;
  public static final int divide = 0x7f0a02ed;
  public static final int divide2 = 0x7f0a02ee;
  public static final int divide_line = 0x7f0a02ef;
  /**
   * divider fills the single slot between chargedTime (0x7f0a0255) and chart (0x7f0a0257). That
   * makes it a second case where a value follows no alphabetical placement.
   */
  public static final int divider = 0x7f0a0256;
  public static final int done_cancel_bar = 0x7f0a02f0;
  public static final int dragAnticlockwise = 0x7f0a02f1;
  public static final int dragClockwise = 0x7f0a02f2;
  public static final int dragDown = 0x7f0a02f3;
  public static final int dragEnd = 0x7f0a02f4;
  public static final int dragLeft = 0x7f0a02f5;
  public static final int dragRight = 0x7f0a02f6;
  public static final int dragStart = 0x7f0a02f7;
  public static final int dragUp = 0x7f0a02f8;
  public static final int drawerLayout = 0x7f0a02f9;
  public static final int dropdown_menu = 0x7f0a02fa;
  public static final int easeIn = 0x7f0a02fb;
  public static final int easeInOut = 0x7f0a02fc;
  public static final int easeOut = 0x7f0a02fd;
  public static final int east = 0x7f0a02fe;
  public static final int easyProgress;
  public static final int edit_query = 0x7f0a0300;
  public static final int edt_content;
  public static final int edt_pwd = 0x7f0a0302;
  public static final int edt_url = 0x7f0a0303;
  public static final int elastic = 0x7f0a0304;
  public static final int emptyRecyclerView;
  /**
   * emptyRecyclerView, emptyView, empty_view and emptyview are four separate ids that differ only
   * in case or underscores. Renaming one to match another would merge two keys that are meant to
   * stay distinct.
   */
  public static final int emptyView;
  public static final int empty_view;
  public static final int emptyview;
  public static final int end = 0x7f0a030a;
  public static final int endToStart = 0x7f0a030b;
  public static final int end_padder = 0x7f0a030c;
  public static final int end_time = 0x7f0a030d;
  public static final int enterAlways = 0x7f0a030e;
  public static final int enterAlwaysCollapsed = 0x7f0a030f;
  public static final int err_view = 0x7f0a0310;
  public static final int etContent;
  public static final int etDeviceNickname = 0x7f0a0312;
  public static final int etEmailInput;
  public static final int etKeyContent;
  public static final int et_lat = 0x7f0a0315;
  public static final int et_lon = 0x7f0a0316;
  public static final int exitUntilCollapsed = 0x7f0a0317;
  public static final int exo_ad_overlay = 0x7f0a0318;
  public static final int exo_artwork = 0x7f0a031a;
  public static final int exo_audio_track = 0x7f0a031c;
  public static final int exo_basic_controls = 0x7f0a031d;
  public static final int exo_bottom_bar = 0x7f0a031e;
  public static final int exo_buffering = 0x7f0a0320;
  public static final int exo_center_controls = 0x7f0a0321;
  public static final int exo_check = 0x7f0a0322;
  public static final int exo_content_frame = 0x7f0a0323;
  public static final int exo_controller = 0x7f0a0325;
  public static final int exo_controller_placeholder = 0x7f0a0327;
  public static final int exo_controls_background = 0x7f0a0328;
  public static final int exo_duration = 0x7f0a0329;
  public static final int exo_error_message = 0x7f0a032a;
  public static final int exo_extra_controls = 0x7f0a032b;
  public static final int exo_extra_controls_scroll_view = 0x7f0a032c;
  public static final int exo_ffwd = 0x7f0a032d;
  public static final int exo_ffwd_with_amount = 0x7f0a032e;
  public static final int exo_fullscreen = 0x7f0a032f;
  public static final int exo_icon = 0x7f0a0331;
  public static final int exo_main_text = 0x7f0a0332;
  public static final int exo_minimal_controls = 0x7f0a0333;
  public static final int exo_minimal_fullscreen = 0x7f0a0334;
  public static final int exo_next = 0x7f0a0335;
  public static final int exo_overflow_hide = 0x7f0a0336;
  public static final int exo_overflow_show = 0x7f0a0339;
  public static final int exo_overlay = 0x7f0a033a;
  public static final int exo_pause = 0x7f0a033b;
  public static final int exo_play = 0x7f0a033c;
  /**
   * exo_play_pause, at 0x7f0a034f, comes straight after exo_play (0x7f0a033c) by name but skips
   * many values. Other exo_ entries skip single values as well, for example 0x7f0a0319 between
   * exo_ad_overlay and exo_artwork. A number that looks unused in this list is therefore no proof
   * that it is free, and new ids should not be picked by hand from such gaps.
   */
  public static final int exo_play_pause = 0x7f0a034f;
  public static final int exo_playback_speed = 0x7f0a0352;
  public static final int exo_position = 0x7f0a0353;
  public static final int exo_prev = 0x7f0a0354;
  public static final int exo_progress = 0x7f0a0355;
  /**
   * exo_progress_placeholder (0x7f0a0357) and exo_progress (0x7f0a0355) are distinct keys two
   * apart. Treat the suffix as part of the name, never as an offset from the base id.
   */
  public static final int exo_progress_placeholder = 0x7f0a0357;
}

package com.cylerix.android.phonecleaner;

/**
 * Holds the integer IDs of views as static fields, one per name. The class is final and its
 * constructor private, so it only serves as a namespace for these constants. The fields are blank
 * finals assigned in the static block, not initialised where declared. That makes them runtime
 * values rather than compile-time constants. Java code therefore cannot use them as case labels in
 * a switch statement and must compare them with if/else chains. Reading any one field initialises
 * the whole class, which assigns every field at once.
 */
public final class R$id {

	/**
	 * Each field is a blank static final. Java requires it to be assigned exactly once in the
	 * static block below. Dropping its assignment, or assigning it twice, is a compile error.
	 */
	public static final int access_switch;

	public static final int action_back;

	public static final int action_back_empty;

	public static final int ad_bottom_line;

	public static final int alert_weather;

	public static final int animationViewPlain;

	public static final int apk_choose;

	public static final int apk_scan;

	public static final int app_bar;

	public static final int aqi;

	public static final int audio_choose;

	public static final int audio_sacn;

	public static final int autocleanrecommendview;

	public static final int back;

	public static final int banner;

	public static final int bg;

	public static final int bg_header;

	public static final int bottomBar;

	public static final int bottom_divider;

	public static final int bounceScrollView;

	public static final int browser_loadingBar;

	public static final int browser_webview;

	public static final int btn1;

	public static final int btn2;

	public static final int btn3;

	public static final int btn4;

	public static final int btn5;

	public static final int btnAdd;

	public static final int btnCancel;

	public static final int btnClean;

	public static final int btnClose;

	public static final int btnCloseGuide;

	public static final int btnCommit;

	public static final int btnConfirm;

	public static final int btnDel;

	public static final int btnDelete;

	public static final int btnLoadAd1;

	public static final int btnLoadAd2;

	public static final int btnNotSure;

	public static final int btnRecover;

	public static final int btnRemove;

	public static final int btnRestartCancel;

	public static final int btnRestartConfirm;

	public static final int btnShare;

	public static final int btnSl;

	public static final int btnStart;

	public static final int btnStillUse;

	public static final int btn_buy;

	public static final int btn_cancel;

	public static final int btn_clean;

	public static final int btn_close;

	public static final int btn_confirm;

	public static final int btn_got;

	public static final int btn_install;

	public static final int btn_normal;

	public static final int btn_ok;

	public static final int btn_rec;

	public static final int btn_restart;

	public static final int btn_see_details;

	public static final int btn_start;

	public static final int btn_submit;

	public static final int btn_update;

	public static final int cancel;

	public static final int cancel_button;

	public static final int cbAutoJunkFileSet;

	public static final int cbNotdisturb;

	public static final int cbText;

	public static final int cb_agree;

	public static final int cb_battery;

	public static final int cb_charging_monitoring;

	public static final int cb_clean_report;

	public static final int cb_cpu_temperature;

	public static final int cb_flow_monitoring;

	public static final int cb_junk_files;

	public static final int cb_low_battery;

	public static final int cb_low_memory;

	public static final int cb_safe_scan;

	public static final int cb_save;

	public static final int cb_sensitive;

	public static final int cb_weather;

	public static final int cb_wifi_security;

	public static final int choose_1;

	public static final int choose_2;

	public static final int choose_3;

	public static final int choose_4;

	public static final int choose_5;

	public static final int choose_6;

	public static final int cl1_1;

	public static final int cl1_2;

	public static final int cl1_3;

	public static final int cl2_1;

	public static final int cl2_2;

	public static final int cl2_3;

	public static final int cl_all;

	public static final int cl_anim;

	public static final int cl_finish;

	public static final int cl_privacy_policy;

	public static final int cl_ratingbar;

	public static final int cl_top;

	public static final int cl_view;

	public static final int clean_icon;

	public static final int confirm_button;

	public static final int day_weather_view;

	public static final int desc_tv;

	public static final int easyProgress;

	public static final int edt_content;

	/**
	 * emptyView, empty_view and emptyview differ only in case and underscores, yet each has its
	 * own value (2131362566, 2131362567, 2131362568). Code that looks up a view must use the exact
	 * name its layout declares, or the lookup hits a different ID.
	 */
	public static final int emptyRecyclerView;

	public static final int emptyView;

	public static final int empty_view;

	public static final int emptyview;

	public static final int etContent;

	public static final int etEmailInput;

	public static final int etKeyContent;

	public static final int first_ll;

	public static final int fl_close;

	public static final int fl_container;

	public static final int func_button;

	public static final int goHome;

	public static final int gradeview;

	public static final int group_content;

	public static final int group_progressBar_splash;

	public static final int group_special_all;

	public static final int group_special_title;

	public static final int guideSwitch;

	public static final int guideView1;

	public static final int guideView2;

	public static final int guideView3;

	public static final int guideViewByUnknownRom1;

	public static final int guideViewByUnknownRom2;

	public static final int guideViewByUnknownRom3;

	public static final int guideViewHuawei1;

	public static final int guideViewHuawei2;

	public static final int guideViewHuawei3;

	public static final int guideViewHuawei4;

	public static final int guideViewMiUi1;

	public static final int guideViewMiUi2;

	public static final int head;

	public static final int hookview;

	public static final int humidity;

	public static final int ic_alertWin;

	public static final int ic_change;

	public static final int ic_notify_setting;

	public static final int ic_usage;

	public static final int icon;

	public static final int icon1;

	public static final int icon2;

	public static final int icon3;

	public static final int icon4;

	public static final int icon5;

	public static final int icon6;

	public static final int icon7;

	public static final int icon8;

	public static final int icon_tomorrow_weather;

	public static final int imageView7;

	public static final int img_hand;

	public static final int ivAnimCircle;

	public static final int ivAppIcon;

	public static final int ivBallShow;

	public static final int ivClose;

	public static final int ivClosePermission;

	public static final int ivContent;

	public static final int ivFloat, ivHolder, ivImage1, ivImage2, ivOnlyDesktop, ivPic, ivPlane,
			ivScan, ivSet1, ivSet2, ivSet3, ivSet4, ivSlIcon, ivWifiSafeClose, iv_0, iv_bg,
			iv_bottom_mask, iv_btn_bom_arrow, iv_circle, iv_close, iv_cur_temp_type, iv_del,
			iv_error, iv_file, iv_icon, iv_icon2, iv_item_1, iv_item_1_step, iv_kss_logo, iv_light,
			iv_more_item_icon, iv_more_item_red, iv_necessary_permissions_1,
			iv_necessary_permissions_1_step, iv_necessary_permissions_2,
			iv_necessary_permissions_2_step, iv_notification, iv_notification_step,
			iv_permission_controll, iv_phone1, iv_phone2, iv_pic, iv_protected_map,
			iv_protected_rocket, iv_rec_close, iv_rec_icon, iv_recommended_icon0,
			iv_recommended_icon1, iv_recommended_icon2, iv_recommended_icon3, iv_red, iv_scan_ok0,
			iv_scan_ok1, iv_scanning, iv_search, iv_select_all, iv_splash_kss_logo, iv_switch_pic,
			iv_tips, iv_top, iv_torch, iv_update_red, iv_wifi_1, iv_wifi_1_step, iv_wifi_2,
			iv_wifi_2_step;

	public static final int lat_anim, layoutBottomBar, layoutInfo, layoutIng, layoutLoding,
			layoutPermission, layoutSettings, layoutTabBtns, layoutTabBtnsByFloat, layoutView,
			layout_ad, layout_ad_result, layout_alertWin, layout_battery, layout_battery_hint,
			layout_bg, layout_bgPop, layout_bottom, layout_charging_monitoring, layout_clean_report,
			layout_cpu_temperature, layout_flow_monitoring, layout_full, layout_func,
			layout_important, layout_junk_files, layout_low_memory, layout_main, layout_rec,
			layout_safe_scan, layout_save, layout_select, layout_sensitive, layout_simple,
			layout_top_info, layout_usage, layout_weather, layout_wifi_security,
			llNotificationGuide, ll_content, ll_header, ll_item_1, ll_location,
			ll_necessary_permissions_1, ll_necessary_permissions_2, ll_necessary_permissions_3,
			ll_security_scan, ll_svip_privilege, ll_vip_item, ll_wifi_1, ll_wifi_2, lottieView,
			lottie_fan, ly_open_ad;

	public static final int motion_layout, networkErrBg, new_vip_root3, new_vipview3,
			notiGuideView, nsv, nsv_vip, object_rippleview, offbtn, onbtn, page_title,
			pb_scan_ing0, pb_scan_ing1, pbscan_load0, pbscan_load1, percent_view_ram,
			percent_view_rom, permission_guide_view, photo_choose, photo_sacn, prg, prg_bg,
			prg_bg_shade1, prg_bg_shade4, prgl, prgm, progress, progressBar_splash,
			progressBar_splash_bom, progressView, progress_view;

	public static final int ram_percentage, ratingbar, rb_hs, rb_ss, recomDivide,
			recommendListView, recommendSlView, recycler, recyclerView, recyclerView_special,
			recycler_view, recyclerview, rl_1, rl_2, rl_bg, rl_common_dialog, rl_common_tip_dialog,
			rl_content, rl_edt, rl_empty, rl_fb, rl_flow_type_item,
			rl_game_accelerate_guide3_dialog, rl_gp, rl_grade_view, rl_help, rl_ignore_list,
			rl_item_1, rl_item_2, rl_item_3, rl_loading, rl_num, rl_pass,
			rl_restore_sbscription_dialog, rl_result, rl_scan_flow, rl_scan_permission,
			rl_security_battery_dialog, rl_svip_tab, rl_tab_svip, rl_tab_vip, rl_top,
			rl_update_temperature_dialog, rl_vip_buy_dialog, rl_vip_tab, rv, rvGallery, rvImage,
			rvRecomList, rvTrash;

	public static final int sacn_1, sacn_2, sacn_3, sacn_4, sacn_5, sacn_6, sc_security_no,
			sc_security_ok, scan2_item_list, scan_item_list, scan_view, screenshot_choose,
			screenshot_sacn, scrollView, size_ll, size_tv, sl_bg, sr_layout, start_btn,
			storage_percentage, sunrise, sv_battery_detail_ad_bg, sv_root, sw_open,
			switch_alertWin, switch_bg, switch_usage, tabBtn1, tabBtn1ByFloat, tabBtn2,
			tabBtn2ByFloat, tabLayout, tab_float_line1, tab_float_line2, tab_layout, tab_line1,
			tab_line2, third_ll, tip_desc_tv, tip_tv, tom_aqi, tom_tmp_range, tomorrow_weather,
			top_head, trashRecyclerView, trashResultView, trash_discover_str, trash_size,
			trash_size_type;

	public static final int tv1, tv1_1_alert, tv1_2_alert, tv1_3_alert, tv2, tv2_1_alert,
			tv2_2_alert, tv3, tvAccelerateStatus, tvAlert2, tvCleanedNum, tvCompress,
			tvConfirmDesc, tvContent, tvContent1, tvContent2, tvCpuTemp, tvDeleteum, tvDesc,
			tvDesc1, tvDesc2, tvEconomize, tvEmailErrorTip, tvEndSize, tvImproveIng1,
			tvImproveIng2, tvInfo, tvName, tvNextTime, tvNum, tvPhotoNum, tvPolicyAndService,
			tvProgress, tvQuestionNum, tvReserved, tvScreenSize, tvSize, tvSlDesc, tvSlTitle,
			tvStartSize, tvTime, tvTimeDemo, tvTip, tvTitle, tvTotalNum, tvUpdate, tvUpdateContent,
			tvView, tvWifiName, tvWifiSafeCancel, tvWifiSafeGo, tvWifiSafeTitle;

	public static final int tv_add, tv_apk_name, tv_apk_size, tv_app, tv_app_name, tv_battery_0,
			tv_battery_1, tv_battery_2, tv_battery_threshold, tv_buy_1, tv_buy_2, tv_buy_3,
			tv_check_now, tv_clean, tv_clean_desc, tv_clean_title, tv_content, tv_content3,
			tv_count, tv_count_un, tv_cpu_temp, tv_cur_temp, tv_cur_temp_range, tv_cur_temp_type,
			tv_cur_temp_unit, tv_desc, tv_desc_1, tv_desc_2, tv_desc_3, tv_disable_full_intent,
			tv_discount_price_1, tv_discount_price_2, tv_discount_price_3, tv_enable_full_intent,
			tv_finish, tv_finish_desc, tv_flow, tv_header, tv_ignore, tv_ignore_content,
			tv_ignore_list1, tv_info, tv_input_cur, tv_item_1, tv_item_1_btn, tv_jump, tv_kav_logo,
			tv_layout_home_use_function_title, tv_location, tv_more_item_content, tv_name,
			tv_necessary_permissions_1, tv_necessary_permissions_1_btn, tv_necessary_permissions_2,
			tv_necessary_permissions_2_btn, tv_necessary_permissions_title, tv_next_title,
			tv_notification, tv_notification_btn, tv_notification_title, tv_num, tv_num1, tv_num2,
			tv_num3, tv_num4, tv_ok, tv_optimize, tv_original_price_1, tv_original_price_2,
			tv_original_price_3, tv_period_1, tv_period_2, tv_period_3, tv_policy,
			tv_policy_service, tv_progress, tv_protected_day, tv_rec_content, tv_rec_title,
			tv_recommended_desc0, tv_recommended_desc1, tv_recommended_desc2, tv_recommended_desc3,
			tv_recommended_title0, tv_recommended_title1, tv_recommended_title2,
			tv_recommended_title3, tv_red, tv_relocation, tv_renew, tv_save_1, tv_save_2, tv_save_3,
			tv_scan_path, tv_service, tv_size, tv_special_more, tv_special_title, tv_splash_desc,
			tv_status_bar, tv_sub_tip, tv_submit, tv_svip_privilege_title, tv_svip_tab, tv_t_unit,
			tv_test_ad, tv_test_grade, tv_test_push, tv_test_push2, tv_test_push3, tv_test_push4,
			tv_tip, tv_title, tv_title1, tv_title2, tv_title3, tv_title4, tv_top_txt, tv_total,
			tv_unit, tv_utilities0, tv_utilities1, tv_utilities2, tv_utilities3, tv_utilities4,
			tv_utilities5, tv_utilities6, tv_version_name, tv_vip, tv_vip_count, tv_vip_desc,
			tv_vip_tab, tv_vn, tv_wifi_1_btn, tv_wifi_2_btn, tv_wifi_title, tvaccessTip, unit_tv;

	public static final int v_item0, v_item1, v_item10, v_item2, v_item3, v_item4, v_item5,
			v_item6, v_item8, v_item9, v_protected_line, v_recommended_bg0, v_recommended_bg1,
			v_recommended_bg2, v_recommended_bg3, v_svip_line, v_tab_ff, v_top_bg, v_vip_line,
			v_wave, vgAnimation, vgClean, vgContainer, vgEmptyView, vgResult, vgRoot, vgShow,
			vgWrapper, vg_container, vg_ram, vg_rom, video_choose, video_sacn, view1, view2, view3,
			view5, viewEmpty, viewMidLine, viewPager, viewPagerPhoto, view_pager,
			view_privacy_policy, viewstub_bottom, viewstub_ram, viewstub_rom, vipEmptyview,
			vipTabView, vs_bom_pb, vs_vip_privilege, warning, week_weather_view, wind;

	/**
	 * Private so the class is never instantiated. Only the static fields are meant to be read.
	 */
	private R$id() {}

	static {
		// Assigns every ID in one pass when the class is first loaded. Names are visited in
		// alphabetical order, but the values do not rise with that order everywhere. Examples are
		// fl_close, icon1 to icon8, iv_close, tv_clean and tv_title. Do not assume numeric order
		// matches name order. Do not use the ordering to search or range-check IDs.
		access_switch = 2131361826;
		action_back = 2131361864;
		action_back_empty = 2131361865;
		ad_bottom_line = 2131361888;
		alert_weather = 2131361907;
		animationViewPlain = 2131361917;
		apk_choose = 2131362144;
		apk_scan = 2131362146;
		app_bar = 2131362147;
		aqi = 2131362151;
		audio_choose = 2131362155;
		audio_sacn = 2131362157;
		autocleanrecommendview = 2131362165;
		back = 2131362167;
		banner = 2131362170;
		bg = 2131362209;
		bg_header = 2131362210;
		bottomBar = 2131362219;
		bottom_divider = 2131362223;
		bounceScrollView = 2131362235;
		browser_loadingBar = 2131362243;
		browser_webview = 2131362244;
		// btn1 to btn5 happen to be consecutive (2131362245 to 2131362249), but btnAdd jumps to
		// 2131362251. Adjacency within a run is not something callers can compute with. Always
		// read the named field rather than adding an offset to a neighbour.
		btn1 = 2131362245;
		btn2 = 2131362246;
		btn3 = 2131362247;
		btn4 = 2131362248;
		btn5 = 2131362249;
		btnAdd = 2131362251;
		btnCancel = 2131362255;
		btnClean = 2131362256;
		btnClose = 2131362257;
		btnCloseGuide = 2131362259;
		btnCommit = 2131362261;
		btnConfirm = 2131362262;
		btnDel = 2131362263;
		btnDelete = 2131362264;
		btnLoadAd1 = 2131362269;
		btnLoadAd2 = 2131362270;
		btnNotSure = 2131362273;
		btnRecover = 2131362276;
		btnRemove = 2131362277;
		btnRestartCancel = 2131362278;
		btnRestartConfirm = 2131362279;
		btnShare = 2131362280;
		btnSl = 2131362282;
		btnStart = 2131362284;
		btnStillUse = 2131362285;
		btn_buy = 2131362289;
		btn_cancel = 2131362290;
		btn_clean = 2131362293;
		btn_close = 2131362295;
		btn_confirm = 2131362297;
		btn_got = 2131362303;
		btn_install = 2131362304;
		btn_normal = 2131362305;
		btn_ok = 2131362306;
		btn_rec = 2131362309;
		btn_restart = 2131362311;
		btn_see_details = 2131362315;
		btn_start = 2131362318;
		btn_submit = 2131362319;
		btn_update = 2131362326;
		cancel = 2131362341;
		cancel_button = 2131362343;
		cbAutoJunkFileSet = 2131362348;
		cbNotdisturb = 2131362351;
		cbText = 2131362353;
		cb_agree = 2131362359;
		cb_battery = 2131362361;
		cb_charging_monitoring = 2131362362;
		cb_clean_report = 2131362365;
		cb_cpu_temperature = 2131362366;
		cb_flow_monitoring = 2131362367;
		cb_junk_files = 2131362369;
		cb_low_battery = 2131362370;
		cb_low_memory = 2131362371;
		cb_safe_scan = 2131362374;
		cb_save = 2131362375;
		cb_sensitive = 2131362376;
		cb_weather = 2131362377;
		cb_wifi_security = 2131362378;
		// choose_1 to choose_6 run 2131362403 to 2131362408 in steps of one. sacn_1 to sacn_6
		// below follow the same pattern. They are still separate constants, not an array base plus
		// index.
		choose_1 = 2131362403;
		choose_2 = 2131362404;
		choose_3 = 2131362405;
		choose_4 = 2131362406;
		choose_5 = 2131362407;
		choose_6 = 2131362408;
		cl1_1 = 2131362414;
		cl1_2 = 2131362415;
		cl1_3 = 2131362416;
		cl2_1 = 2131362417;
		cl2_2 = 2131362418;
		cl2_3 = 2131362419;
		cl_all = 2131362420;
		cl_anim = 2131362421;
		cl_finish = 2131362423;
		cl_privacy_policy = 2131362428;
		cl_ratingbar = 2131362429;
		cl_top = 2131362431;
		cl_view = 2131362433;
		clean_icon = 2131362436;
		confirm_button = 2131362459;
		day_weather_view = 2131362492;
		desc_tv = 2131362511;
		easyProgress = 2131362559;
		edt_content = 2131362561;
		emptyRecyclerView = 2131362565;
		emptyView = 2131362566;
		empty_view = 2131362567;
		emptyview = 2131362568;
		etContent = 2131362577;
		etEmailInput = 2131362579;
		etKeyContent = 2131362580;
		first_ll = 2131362684;
		// fl_close (2131362523) is smaller than first_ll (2131362684) just above it. This is one
		// of the places where alphabetical position and numeric value disagree.
		fl_close = 2131362523;
		fl_container = 2131362693;
		func_button = 2131362724;
		goHome = 2131362742;
		gradeview = 2131362744;
		group_content = 2131362759;
		group_progressBar_splash = 2131362762;
		group_special_all = 2131362763;
		group_special_title = 2131362764;
		guideSwitch = 2131362767;
		guideView1 = 2131362768;
		guideView2 = 2131362769;
		// guideView3 is 2131362771, two past guideView2 (2131362769), not one. Numbered siblings
		// can have gaps, so a loop that builds guideView IDs by incrementing would miss it.
		guideView3 = 2131362771;
		guideViewByUnknownRom1 = 2131362772;
		guideViewByUnknownRom2 = 2131362773;
		guideViewByUnknownRom3 = 2131362774;
		guideViewHuawei1 = 2131362775;
		guideViewHuawei2 = 2131362776;
		guideViewHuawei3 = 2131362777;
		guideViewHuawei4 = 2131362778;
		guideViewMiUi1 = 2131362779;
		guideViewMiUi2 = 2131362781;
		head = 2131362786;
		hookview = 2131362804;
		humidity = 2131362808;
		ic_alertWin = 2131362817;
		ic_change = 2131362820;
		ic_notify_setting = 2131362828;
		ic_usage = 2131362833;
		icon = 2131362836;
		// icon1 to icon8 (2131362698 to 2131362705) are lower than icon (2131362836) on the line
		// before. A numbered suffix does not place an ID after its unnumbered base name.
		icon1 = 2131362698;
		icon2 = 2131362699;
		icon3 = 2131362700;
		icon4 = 2131362701;
		icon5 = 2131362702;
		icon6 = 2131362703;
		icon7 = 2131362704;
		icon8 = 2131362705;
		icon_tomorrow_weather = 2131362846;
		imageView7 = 2131362855;
		img_hand = 2131362871;
		ivAnimCircle = 2131362913;
		ivAppIcon = 2131362915;
		ivBallShow = 2131362916;
		ivClose = 2131362918;
		ivClosePermission = 2131362919;
		ivContent = 2131362920;
		ivFloat = 2131362924;
		ivHolder = 2131362930;
		ivImage1 = 2131362933;
		ivImage2 = 2131362934;
		ivOnlyDesktop = 2131362937;
		ivPic = 2131362939;
		ivPlane = 2131362940;
		ivScan = 2131362949;
		ivSet1 = 2131362951;
		ivSet2 = 2131362952;
		ivSet3 = 2131362953;
		// ivSet4 is 2131362956, three past ivSet3 (2131362953). This is another gap inside a
		// numbered group.
		ivSet4 = 2131362956;
		ivSlIcon = 2131362957;
		ivWifiSafeClose = 2131362966;
		iv_0 = 2131362967;
		iv_bg = 2131362973;
		iv_bottom_mask = 2131362976;
		iv_btn_bom_arrow = 2131362977;
		iv_circle = 2131362981;
		iv_close = 2131362894;
		iv_cur_temp_type = 2131362982;
		iv_del = 2131362983;
		iv_error = 2131362986;
		iv_file = 2131362988;
		iv_icon = 2131362907;
		iv_icon2 = 2131362942;
		iv_item_1 = 2131363015;
		iv_item_1_step = 2131363016;
		iv_kss_logo = 2131363021;
		iv_light = 2131363022;
		iv_more_item_icon = 2131363028;
		iv_more_item_red = 2131363029;
		iv_necessary_permissions_1 = 2131363031;
		iv_necessary_permissions_1_step = 2131363032;
		iv_necessary_permissions_2 = 2131363033;
		iv_necessary_permissions_2_step = 2131363034;
		iv_notification = 2131363039;
		iv_notification_step = 2131363040;
		iv_permission_controll = 2131363047;
		iv_phone1 = 2131363050;
		iv_phone2 = 2131363051;
		iv_pic = 2131363053;
		iv_protected_map = 2131363055;
		iv_protected_rocket = 2131363056;
		iv_rec_close = 2131363057;
		iv_rec_icon = 2131363058;
		iv_recommended_icon0 = 2131363063;
		iv_recommended_icon1 = 2131363064;
		iv_recommended_icon2 = 2131363065;
		iv_recommended_icon3 = 2131363066;
		iv_red = 2131363067;
		iv_scan_ok0 = 2131363069;
		iv_scan_ok1 = 2131363070;
		iv_scanning = 2131363071;
		iv_search = 2131363072;
		iv_select_all = 2131363074;
		iv_splash_kss_logo = 2131363076;
		iv_switch_pic = 2131363085;
		iv_tips = 2131363089;
		iv_top = 2131363090;
		iv_torch = 2131363092;
		iv_update_red = 2131363093;
		iv_wifi_1 = 2131363096;
		iv_wifi_1_step = 2131363098;
		iv_wifi_2 = 2131363099;
		iv_wifi_2_step = 2131363100;
		lat_anim = 2131363112;
		layoutBottomBar = 2131363124;
		layoutInfo = 2131363134;
		layoutIng = 2131363135;
		layoutLoding = 2131363143;
		layoutPermission = 2131363146;
		layoutSettings = 2131363150;
		layoutTabBtns = 2131363153;
		layoutTabBtnsByFloat = 2131363154;
		layoutView = 2131363157;
		layout_ad = 2131363159;
		layout_ad_result = 2131363161;
		layout_alertWin = 2131363162;
		layout_battery = 2131363172;
		layout_battery_hint = 2131363173;
		layout_bg = 2131363119;
		layout_bgPop = 2131363174;
		layout_bottom = 2131363121;
		layout_charging_monitoring = 2131363178;
		layout_clean_report = 2131363179;
		layout_cpu_temperature = 2131363181;
		layout_flow_monitoring = 2131363189;
		layout_full = 2131363190;
		layout_func = 2131363192;
		layout_important = 2131363197;
		layout_junk_files = 2131363201;
		layout_low_memory = 2131363203;
		layout_main = 2131363114;
		layout_rec = 2131363212;
		layout_safe_scan = 2131363219;
		layout_save = 2131363220;
		layout_select = 2131363221;
		layout_sensitive = 2131363222;
		layout_simple = 2131363223;
		layout_top_info = 2131363229;
		layout_usage = 2131363230;
		layout_weather = 2131363234;
		layout_wifi_security = 2131363238;
		llNotificationGuide = 2131363256;
		ll_content = 2131363281;
		ll_header = 2131363289;
		ll_item_1 = 2131363292;
		ll_location = 2131363295;
		ll_necessary_permissions_1 = 2131363302;
		ll_necessary_permissions_2 = 2131363303;
		ll_necessary_permissions_3 = 2131363304;
		ll_security_scan = 2131363312;
		ll_svip_privilege = 2131363315;
		ll_vip_item = 2131363328;
		ll_wifi_1 = 2131363329;
		ll_wifi_2 = 2131363330;
		lottieView = 2131363346;
		lottie_fan = 2131363347;
		ly_open_ad = 2131363361;
		motion_layout = 2131363597;
		networkErrBg = 2131363647;
		new_vip_root3 = 2131363655;
		new_vipview3 = 2131363656;
		notiGuideView = 2131363667;
		nsv = 2131363673;
		nsv_vip = 2131363674;
		object_rippleview = 2131363678;
		offbtn = 2131363680;
		onbtn = 2131363683;
		page_title = 2131363705;
		pb_scan_ing0 = 2131363731;
		pb_scan_ing1 = 2131363732;
		pbscan_load0 = 2131363734;
		pbscan_load1 = 2131363735;
		percent_view_ram = 2131363740;
		percent_view_rom = 2131363742;
		permission_guide_view = 2131363744;
		photo_choose = 2131363746;
		photo_sacn = 2131363747;
		prg = 2131363819;
		prg_bg = 2131363820;
		prg_bg_shade1 = 2131363821;
		prg_bg_shade4 = 2131363822;
		prgl = 2131363823;
		prgm = 2131363824;
		progress = 2131363753;
		progressBar_splash = 2131363754;
		progressBar_splash_bom = 2131363755;
		progressView = 2131363758;
		progress_view = 2131363767;
		ram_percentage = 2131363778;
		ratingbar = 2131363781;
		rb_hs = 2131363785;
		rb_ss = 2131363786;
		recomDivide = 2131363787;
		recommendListView = 2131363789;
		recommendSlView = 2131363790;
		recycler = 2131363792;
		recyclerView = 2131363793;
		recyclerView_special = 2131363800;
		recycler_view = 2131363801;
		recyclerview = 2131363802;
		rl_1 = 2131363831;
		rl_2 = 2131363832;
		rl_bg = 2131363835;
		rl_common_dialog = 2131363840;
		rl_common_tip_dialog = 2131363842;
		rl_content = 2131363843;
		rl_edt = 2131363844;
		rl_empty = 2131363845;
		rl_fb = 2131363846;
		rl_flow_type_item = 2131363852;
		rl_game_accelerate_guide3_dialog = 2131363856;
		rl_gp = 2131363858;
		rl_grade_view = 2131363859;
		rl_help = 2131363860;
		rl_ignore_list = 2131363861;
		rl_item_1 = 2131363863;
		rl_item_2 = 2131363864;
		rl_item_3 = 2131363865;
		rl_loading = 2131363872;
		rl_num = 2131363874;
		rl_pass = 2131363876;
		rl_restore_sbscription_dialog = 2131363878;
		rl_result = 2131363879;
		rl_scan_flow = 2131363882;
		rl_scan_permission = 2131363884;
		rl_security_battery_dialog = 2131363890;
		rl_svip_tab = 2131363891;
		rl_tab_svip = 2131363892;
		rl_tab_vip = 2131363893;
		rl_top = 2131363896;
		rl_update_temperature_dialog = 2131363898;
		rl_vip_buy_dialog = 2131363899;
		rl_vip_tab = 2131363902;
		rv = 2131363917;
		rvGallery = 2131363921;
		rvImage = 2131363922;
		rvRecomList = 2131363925;
		rvTrash = 2131363926;
		sacn_1 = 2131363928;
		sacn_2 = 2131363929;
		sacn_3 = 2131363930;
		sacn_4 = 2131363931;
		sacn_5 = 2131363932;
		sacn_6 = 2131363933;
		sc_security_no = 2131363942;
		sc_security_ok = 2131363943;
		scan2_item_list = 2131363947;
		scan_item_list = 2131363951;
		scan_view = 2131363952;
		screenshot_choose = 2131363954;
		screenshot_sacn = 2131363955;
		scrollView = 2131363959;
		size_ll = 2131363993;
		size_tv = 2131363994;
		sl_bg = 2131363997;
		sr_layout = 2131364027;
		start_btn = 2131364040;
		storage_percentage = 2131364049;
		sunrise = 2131364056;
		sv_battery_detail_ad_bg = 2131364059;
		sv_root = 2131364061;
		sw_open = 2131364063;
		switch_alertWin = 2131364066;
		switch_bg = 2131364067;
		switch_usage = 2131364075;
		tabBtn1 = 2131364077;
		tabBtn1ByFloat = 2131364078;
		tabBtn2 = 2131364079;
		tabBtn2ByFloat = 2131364080;
		tabLayout = 2131364081;
		tab_float_line1 = 2131364084;
		tab_float_line2 = 2131364085;
		tab_layout = 2131364088;
		tab_line1 = 2131364089;
		tab_line2 = 2131364090;
		third_ll = 2131364136;
		tip_desc_tv = 2131364138;
		tip_tv = 2131364139;
		tom_aqi = 2131364146;
		tom_tmp_range = 2131364148;
		tomorrow_weather = 2131364149;
		top_head = 2131364159;
		trashRecyclerView = 2131364174;
		trashResultView = 2131364175;
		trash_discover_str = 2131364185;
		trash_size = 2131364193;
		trash_size_type = 2131364196;
		tv1 = 2131364496;
		tv1_1_alert = 2131364498;
		tv1_2_alert = 2131364500;
		tv1_3_alert = 2131364502;
		tv2 = 2131364503;
		tv2_1_alert = 2131364504;
		tv2_2_alert = 2131364505;
		tv3 = 2131364508;
		tvAccelerateStatus = 2131364516;
		tvAlert2 = 2131364520;
		tvCleanedNum = 2131364530;
		tvCompress = 2131364531;
		tvConfirmDesc = 2131364534;
		tvContent = 2131364535;
		tvContent1 = 2131364536;
		tvContent2 = 2131364537;
		tvCpuTemp = 2131364539;
		tvDeleteum = 2131364549;
		tvDesc = 2131364550;
		tvDesc1 = 2131364551;
		tvDesc2 = 2131364552;
		tvEconomize = 2131364556;
		tvEmailErrorTip = 2131364557;
		tvEndSize = 2131364559;
		tvImproveIng1 = 2131364575;
		tvImproveIng2 = 2131364576;
		tvInfo = 2131364578;
		tvName = 2131364586;
		tvNextTime = 2131364595;
		tvNum = 2131364596;
		tvPhotoNum = 2131364600;
		tvPolicyAndService = 2131364601;
		tvProgress = 2131364602;
		tvQuestionNum = 2131364603;
		tvReserved = 2131364612;
		tvScreenSize = 2131364618;
		tvSize = 2131364619;
		tvSlDesc = 2131364620;
		tvSlTitle = 2131364621;
		tvStartSize = 2131364622;
		tvTime = 2131364641;
		tvTimeDemo = 2131364642;
		tvTip = 2131364643;
		tvTitle = 2131364644;
		tvTotalNum = 2131364649;
		tvUpdate = 2131364652;
		tvUpdateContent = 2131364653;
		tvView = 2131364654;
		tvWifiName = 2131364664;
		tvWifiSafeCancel = 2131364665;
		tvWifiSafeGo = 2131364668;
		tvWifiSafeTitle = 2131364671;
		tv_add = 2131364689;
		tv_apk_name = 2131364692;
		tv_apk_size = 2131364693;
		// tv_app (2131364861) is far above tv_app_name (2131364695) even though it sorts first.
		// Compare IDs only for equality, never by size.
		tv_app = 2131364861;
		tv_app_name = 2131364695;
		tv_battery_0 = 2131364697;
		tv_battery_1 = 2131364698;
		tv_battery_2 = 2131364699;
		tv_battery_threshold = 2131364702;
		tv_buy_1 = 2131364709;
		tv_buy_2 = 2131364710;
		tv_buy_3 = 2131364711;
		tv_check_now = 2131364721;
		tv_clean = 2131364271;
		tv_clean_desc = 2131364724;
		tv_clean_title = 2131364726;
		// tv_content and tv_content3 (2131362990, 2131362992) sit far below the other tv_ entries,
		// near the iv_ range. Values are not grouped by name prefix.
		tv_content = 2131362990;
		tv_content3 = 2131362992;
		tv_count = 2131364741;
		tv_count_un = 2131364742;
		tv_cpu_temp = 2131364743;
		tv_cur_temp = 2131364744;
		tv_cur_temp_range = 2131364745;
		tv_cur_temp_type = 2131364747;
		tv_cur_temp_unit = 2131364748;
		tv_desc = 2131364759;
		tv_desc_1 = 2131364761;
		tv_desc_2 = 2131364762;
		tv_desc_3 = 2131364763;
		tv_disable_full_intent = 2131364767;
		tv_discount_price_1 = 2131364768;
		tv_discount_price_2 = 2131364769;
		tv_discount_price_3 = 2131364770;
		tv_enable_full_intent = 2131364772;
		tv_finish = 2131364779;
		tv_finish_desc = 2131364781;
		tv_flow = 2131364783;
		tv_header = 2131364791;
		tv_ignore = 2131364071;
		tv_ignore_content = 2131364795;
		tv_ignore_list1 = 2131364796;
		tv_info = 2131364797;
		tv_input_cur = 2131364798;
		tv_item_1 = 2131364804;
		tv_item_1_btn = 2131364805;
		tv_jump = 2131364808;
		tv_kav_logo = 2131364809;
		tv_layout_home_use_function_title = 2131364813;
		tv_location = 2131364935;
		tv_more_item_content = 2131364820;
		tv_name = 2131364822;
		tv_necessary_permissions_1 = 2131364825;
		tv_necessary_permissions_1_btn = 2131364826;
		tv_necessary_permissions_2 = 2131364827;
		tv_necessary_permissions_2_btn = 2131364828;
		tv_necessary_permissions_title = 2131364831;
		tv_next_title = 2131364833;
		tv_notification = 2131364840;
		tv_notification_btn = 2131364841;
		tv_notification_title = 2131364842;
		// tv_num to tv_num4 (2131365045 to 2131365049) lie above nearly every other tv_ value. The
		// same holds for tv_title1 to tv_title4 and tv_unit. Their position in this list says
		// nothing about their magnitude.
		tv_num = 2131365045;
		tv_num1 = 2131365046;
		tv_num2 = 2131365047;
		tv_num3 = 2131365048;
		tv_num4 = 2131365049;
		tv_ok = 2131364394;
		tv_optimize = 2131364845;
		tv_original_price_1 = 2131364846;
		tv_original_price_2 = 2131364847;
		tv_original_price_3 = 2131364848;
		tv_period_1 = 2131364853;
		tv_period_2 = 2131364854;
		tv_period_3 = 2131364855;
		tv_policy = 2131364856;
		tv_policy_service = 2131364857;
		tv_progress = 2131364858;
		tv_protected_day = 2131364860;
		tv_rec_content = 2131364864;
		tv_rec_title = 2131364865;
		tv_recommended_desc0 = 2131364866;
		tv_recommended_desc1 = 2131364867;
		tv_recommended_desc2 = 2131364868;
		tv_recommended_desc3 = 2131364869;
		tv_recommended_title0 = 2131364870;
		tv_recommended_title1 = 2131364871;
		tv_recommended_title2 = 2131364872;
		tv_recommended_title3 = 2131364873;
		tv_red = 2131364874;
		tv_relocation = 2131364876;
		tv_renew = 2131364877;
		tv_save_1 = 2131364882;
		tv_save_2 = 2131364883;
		tv_save_3 = 2131364884;
		tv_scan_path = 2131364888;
		tv_service = 2131364894;
		tv_size = 2131364895;
		tv_special_more = 2131364897;
		tv_special_title = 2131364898;
		tv_splash_desc = 2131364905;
		tv_status_bar = 2131364908;
		tv_sub_tip = 2131364910;
		tv_submit = 2131364911;
		tv_svip_privilege_title = 2131364913;
		tv_svip_tab = 2131364914;
		tv_t_unit = 2131364915;
		tv_test_ad = 2131364920;
		tv_test_grade = 2131364921;
		tv_test_push = 2131364922;
		tv_test_push2 = 2131364923;
		tv_test_push3 = 2131364924;
		tv_test_push4 = 2131364928;
		tv_tip = 2131364932;
		// tv_title (2131364210) is much lower than tv_title1 (2131365147). Despite the shared
		// prefix, they are unrelated values.
		tv_title = 2131364210;
		tv_title1 = 2131365147;
		tv_title2 = 2131365148;
		tv_title3 = 2131365149;
		tv_title4 = 2131365150;
		tv_top_txt = 2131364941;
		tv_total = 2131364943;
		tv_unit = 2131365162;
		tv_utilities0 = 2131364954;
		tv_utilities1 = 2131364955;
		tv_utilities2 = 2131364956;
		// tv_utilities3 is 2131364963, seven past tv_utilities2 (2131364956). Within this group
		// only 0 to 2 and 3 to 6 are consecutive.
		tv_utilities3 = 2131364963;
		tv_utilities4 = 2131364964;
		tv_utilities5 = 2131364965;
		tv_utilities6 = 2131364966;
		tv_version_name = 2131364970;
		tv_vip = 2131364972;
		tv_vip_count = 2131364973;
		tv_vip_desc = 2131364974;
		tv_vip_tab = 2131364975;
		tv_vn = 2131364977;
		tv_wifi_1_btn = 2131364983;
		tv_wifi_2_btn = 2131364985;
		tv_wifi_title = 2131365003;
		tvaccessTip = 2131365005;
		unit_tv = 2131365044;
		v_item0 = 2131365076;
		v_item1 = 2131365077;
		// v_item10 (2131365078) falls between v_item1 (2131365077) and v_item2 (2131365079).
		// Values in this run follow the text sort of the names, where "10" comes before "2", not
		// the numeric suffix. There are also no v_item7 entries here, so indexing by suffix would
		// go wrong twice.
		v_item10 = 2131365078;
		v_item2 = 2131365079;
		v_item3 = 2131365080;
		v_item4 = 2131365081;
		v_item5 = 2131365082;
		v_item6 = 2131365083;
		v_item8 = 2131365084;
		v_item9 = 2131365085;
		v_protected_line = 2131365096;
		v_recommended_bg0 = 2131365103;
		v_recommended_bg1 = 2131365104;
		v_recommended_bg2 = 2131365105;
		// v_recommended_bg3 is 2131365108, three past v_recommended_bg2 (2131365105). The group is
		// not a contiguous block.
		v_recommended_bg3 = 2131365108;
		v_svip_line = 2131365113;
		v_tab_ff = 2131365114;
		v_top_bg = 2131365118;
		v_vip_line = 2131365123;
		v_wave = 2131365124;
		vgAnimation = 2131365128;
		// vgClean (2131364670) is well below its vg neighbours (2131365128 upward). Treat each ID
		// as an opaque value tied to its name.
		vgClean = 2131364670;
		vgContainer = 2131365130;
		vgEmptyView = 2131365134;
		vgResult = 2131365138;
		vgRoot = 2131365139;
		vgShow = 2131365143;
		vgWrapper = 2131365146;
		vg_container = 2131365152;
		vg_ram = 2131365154;
		vg_rom = 2131365157;
		video_choose = 2131365161;
		video_sacn = 2131365164;
		view1 = 2131365166;
		view2 = 2131365167;
		view3 = 2131365168;
		view5 = 2131365170;
		viewEmpty = 2131365171;
		viewMidLine = 2131365174;
		viewPager = 2131365175;
		viewPagerPhoto = 2131365176;
		view_pager = 2131365185;
		view_privacy_policy = 2131365186;
		viewstub_bottom = 2131365193;
		viewstub_ram = 2131365194;
		viewstub_rom = 2131365195;
		vipEmptyview = 2131365197;
		vipTabView = 2131365198;
		vs_bom_pb = 2131365204;
		vs_vip_privilege = 2131365206;
		warning = 2131365207;
		week_weather_view = 2131365216;
		wind = 2131365221;
	}
}

package com.cylerix.android.phonecleaner;

/**
 * View ID constants. Every field except six carries a literal int value, which makes it a
 * compile-time constant under Java rules. A class compiled against such a field keeps the number
 * in its own code and does not read it from here, so changing a value here does not reach those
 * callers until they are rebuilt. Every literal value in this class is distinct; keep it that way,
 * because a switch that uses two of them as case labels will not compile if they are equal.
 */
public final class R$id {
    // Assigned in a static initializer of this class.
    public static final int action_back;
    /**
     * Like action_back above, this field and the four after it have no constant initializer, so
     * they are not compile-time constants. They cannot be switch case labels or annotation values,
     * and every read goes through the field, which first triggers class initialization. Each must
     * be assigned exactly once in the static initializer, or the class will not compile.
     */
    public static final int action_back_empty;
    public static final int access_switch;
    public static final int ad_bottom_line;
    public static final int alert_weather;
    public static final int animationViewPlain;

    static {
        action_back = 2131361864;
        action_back_empty = 2131361865;
        access_switch = 2131361826;
        ad_bottom_line = 2131361888;
        alert_weather = 2131361907;
        animationViewPlain = 2131361917;
    }

    /**
     * Literal values rise by one in the order the names sort by character code. For example, ALT
     * is 2131361792 and BOTTOM, three names later, is 2131361795. Uppercase letters sort before
     * lowercase ones, so every name that starts with a capital comes before accelerate.
     */
    public static final int ALT = 2131361792;
    public static final int BLOCK = 2131361793;
    public static final int BOTH = 2131361794;
    public static final int BOTTOM = 2131361795;
    public static final int BOTTOM_END = 2131361796;
    public static final int BOTTOM_START = 2131361797;
    /**
     * These names come after BOTTOM_START because 'a' sorts above 'O', and their values continue
     * the run at 2131361798.
     */
    public static final int BaseQuickAdapter_databinding_support = 2131361798;
    public static final int BaseQuickAdapter_dragging_support = 2131361799;
    public static final int BaseQuickAdapter_swiping_support = 2131361800;
    public static final int BaseQuickAdapter_viewholder_support = 2131361801;
    public static final int CTRL = 2131361802;
    public static final int FUNCTION = 2131361803;
    public static final int FixedBehind = 2131361804;
    public static final int FixedFront = 2131361805;
    public static final int LEFT = 2131361806;
    public static final int META = 2131361807;
    public static final int MatchLayout = 2131361808;
    public static final int NONE = 2131361809;
    public static final int NORMAL = 2131361810;
    public static final int NO_DEBUG = 2131361811;
    public static final int RIGHT = 2131361812;
    public static final int SELECT = 2131361813;
    public static final int SHIFT = 2131361814;
    public static final int SHOW_ALL = 2131361815;
    public static final int SHOW_PATH = 2131361816;
    public static final int SHOW_PROGRESS = 2131361817;
    public static final int SYM = 2131361818;
    /**
     * Scale follows SYM for the same reason: 'c' sorts above 'Y'.
     */
    public static final int Scale = 2131361819;
    public static final int TOP = 2131361820;
    public static final int TOP_END = 2131361821;
    public static final int TOP_START = 2131361822;
    public static final int TRIANGLE = 2131361823;
    public static final int Translate = 2131361824;
    public static final int accelerate = 2131361825;
    /**
     * The run skips 2131361826, and no literal here holds it. A new value must also differ from
     * whatever the six initializer-assigned fields hold at run time, so a gap in the literals is
     * not proof that the value is free.
     */
    public static final int accessibility_action_clickable_span = 2131361827;
    public static final int accessibility_custom_action_0 = 2131361828;
    public static final int accessibility_custom_action_1 = 2131361829;
    /**
     * The numeric suffixes sort as text, not as numbers. _10 to _19 follow _1, and _2 is
     * 2131361840, right after _19 at 2131361839. So an ID cannot be found by adding an action
     * index to accessibility_custom_action_0. For example, 2131361828 + 2 = 2131361830, which is
     * _10, not _2.
     */
    public static final int accessibility_custom_action_10 = 2131361830;
    public static final int accessibility_custom_action_11 = 2131361831;
    public static final int accessibility_custom_action_12 = 2131361832;
    public static final int accessibility_custom_action_13 = 2131361833;
    public static final int accessibility_custom_action_14 = 2131361834;
    public static final int accessibility_custom_action_15 = 2131361835;
    public static final int accessibility_custom_action_16 = 2131361836;
    public static final int accessibility_custom_action_17 = 2131361837;
    public static final int accessibility_custom_action_18 = 2131361838;
    public static final int accessibility_custom_action_19 = 2131361839;
    public static final int accessibility_custom_action_2 = 2131361840;
    public static final int accessibility_custom_action_20 = 2131361841;
    public static final int accessibility_custom_action_21 = 2131361842;
    public static final int accessibility_custom_action_22 = 2131361843;
    public static final int accessibility_custom_action_23 = 2131361844;
    public static final int accessibility_custom_action_24 = 2131361845;
    public static final int accessibility_custom_action_25 = 2131361846;
    public static final int accessibility_custom_action_26 = 2131361847;
    public static final int accessibility_custom_action_27 = 2131361848;
    public static final int accessibility_custom_action_28 = 2131361849;
    public static final int accessibility_custom_action_29 = 2131361850;
    public static final int accessibility_custom_action_3 = 2131361851;
    public static final int accessibility_custom_action_30 = 2131361852;
    public static final int accessibility_custom_action_31 = 2131361853;
    public static final int accessibility_custom_action_4 = 2131361854;
    public static final int accessibility_custom_action_5 = 2131361855;
    public static final int accessibility_custom_action_6 = 2131361856;
    public static final int accessibility_custom_action_7 = 2131361857;
    public static final int accessibility_custom_action_8 = 2131361858;
    public static final int accessibility_custom_action_9 = 2131361859;
    public static final int action0 = 2131361860;
    public static final int actionDown = 2131361861;
    public static final int actionDownUp = 2131361862;
    public static final int actionUp = 2131361863;
    /**
     * Values jump from 2131361863 to 2131361866. No literal in this class holds 2131361864 or
     * 2131361865.
     */
    public static final int action_bar = 2131361866;
    public static final int action_bar_activity_content = 2131361867;
    public static final int action_bar_container = 2131361868;
    public static final int action_bar_root = 2131361869;
    public static final int action_bar_spinner = 2131361870;
    public static final int action_bar_subtitle = 2131361871;
    public static final int action_bar_title = 2131361872;
    public static final int action_container = 2131361873;
    public static final int action_context_bar = 2131361874;
    public static final int action_divider = 2131361875;
    public static final int action_image = 2131361876;
    public static final int action_menu_divider = 2131361877;
    public static final int action_menu_presenter = 2131361878;
    public static final int action_mode_bar = 2131361879;
    public static final int action_mode_bar_stub = 2131361880;
    public static final int action_mode_close_button = 2131361881;
    public static final int action_share = 2131361882;
    public static final int action_text = 2131361883;
    public static final int actions = 2131361884;
    public static final int activity_chooser_view_content = 2131361885;
    public static final int adButton = 2131361886;
    public static final int adLogoView = 2131361887;
    public static final int ad_btn = 2131361889;
    public static final int ad_choose = 2131361890;
    public static final int ad_control_button = 2131361891;
    public static final int ad_controls_view = 2131361892;
    public static final int ad_desc = 2131361893;
    public static final int ad_divider = 2131361894;
    public static final int ad_flag = 2131361895;
    public static final int ad_icon_media = 2131361896;
    public static final int ad_media = 2131361897;
    public static final int ad_presenter_view = 2131361898;
    public static final int ad_sacn = 2131361899;
    public static final int ad_title = 2131361900;
    public static final int ad_view_container = 2131361901;
    public static final int add = 2131361902;
    public static final int adjust_height = 2131361903;
    public static final int adjust_width = 2131361904;
    public static final int agreed_btn = 2131361905;
    public static final int alertTitle = 2131361906;
    public static final int alignBounds = 2131361908;
    public static final int alignMargins = 2131361909;
    public static final int aligned = 2131361910;
    public static final int all = 2131361911;
    public static final int allStates = 2131361912;
    public static final int always = 2131361913;
    public static final int aniView = 2131361914;
    public static final int animateToEnd = 2131361915;
    public static final int animateToStart = 2131361916;
    public static final int antiClockwise = 2131361918;
    public static final int anticipate = 2131361919;
    public static final int anythink_bottom_finger_bg = 2131361920;
    public static final int anythink_bottom_icon_iv = 2131361921;
    public static final int anythink_bottom_item_rl = 2131361922;
    public static final int anythink_bottom_iv = 2131361923;
    public static final int anythink_bottom_play_bg = 2131361924;
    public static final int anythink_bottom_ration = 2131361925;
    public static final int anythink_bottom_title_tv = 2131361926;
    public static final int anythink_bt_container = 2131361927;
    public static final int anythink_bt_container_root = 2131361929;
    public static final int anythink_center_view = 2131361930;
    public static final int anythink_choice_frl = 2131361932;
    public static final int anythink_choice_one_countdown_tv = 2131361933;
    public static final int anythink_cta_layout = 2131361934;
    public static final int anythink_ec_layout_center = 2131361935;
    public static final int anythink_ec_layout_top = 2131361936;
    public static final int anythink_gdpr_btn_area = 2131361937;
    public static final int anythink_interstitial_iv_loading = 2131361938;
    public static final int anythink_interstitial_tv_loading = 2131361939;
    public static final int anythink_iv_adbanner = 2131361940;
    public static final int anythink_iv_adbanner_bg = 2131361941;
    public static final int anythink_iv_appicon = 2131361942;
    public static final int anythink_iv_close = 2131361943;
    public static final int anythink_iv_flag = 2131361944;
    public static final int anythink_iv_icon = 2131361945;
    public static final int anythink_iv_iconbg = 2131361946;
    public static final int anythink_iv_link = 2131361947;
    public static final int anythink_iv_logo = 2131361948;
    public static final int anythink_iv_vastclose = 2131361949;
    public static final int anythink_iv_vastok = 2131361950;
    public static final int anythink_layout_bottomLayout = 2131361951;
    public static final int anythink_more_offer_ll_item = 2131361952;
    public static final int anythink_myoffer_ad_logo = 2131361953;
    public static final int anythink_myoffer_banner_ad_desc = 2131361954;
    public static final int anythink_myoffer_banner_ad_install_btn = 2131361955;
    public static final int anythink_myoffer_banner_ad_title = 2131361956;
    public static final int anythink_myoffer_banner_center_line = 2131361957;
    public static final int anythink_myoffer_banner_close = 2131361958;
    public static final int anythink_myoffer_banner_container = 2131361959;
    public static final int anythink_myoffer_banner_desc = 2131361960;
    public static final int anythink_myoffer_banner_icon = 2131361961;
    public static final int anythink_myoffer_banner_main_image = 2131361962;
    public static final int anythink_myoffer_banner_permission_manage = 2131361963;
    public static final int anythink_myoffer_banner_privacy_agreement = 2131361964;
    public static final int anythink_myoffer_banner_publisher_name = 2131361966;
    public static final int anythink_myoffer_banner_root = 2131361967;
    public static final int anythink_myoffer_banner_self_ad_logo = 2131361968;
    public static final int anythink_myoffer_banner_spread_layout = 2131361969;
    public static final int anythink_myoffer_banner_version_name = 2131361970;
    public static final int anythink_myoffer_banner_view_id = 2131361971;
    public static final int anythink_myoffer_btn_banner_cta = 2131361973;
    public static final int anythink_myoffer_btn_close_id = 2131361974;
    public static final int anythink_myoffer_btn_mute_id = 2131361975;
    public static final int anythink_myoffer_button_group = 2131361976;
    public static final int anythink_myoffer_center_line = 2131361977;
    public static final int anythink_myoffer_confirm_continue = 2131361978;
    public static final int anythink_myoffer_confirm_give_up = 2131361979;
    public static final int anythink_myoffer_confirm_line_1 = 2131361980;
    public static final int anythink_myoffer_confirm_line_2 = 2131361981;
    public static final int anythink_myoffer_confirm_msg = 2131361982;
    public static final int anythink_myoffer_count_down_view_id = 2131361983;
    public static final int anythink_myoffer_end_card_id = 2131361984;
    public static final int anythink_myoffer_feedback_et = 2131361985;
    public static final int anythink_myoffer_feedback_iv_close = 2131361986;
    public static final int anythink_myoffer_feedback_ll_abnormal = 2131361988;
    public static final int anythink_myoffer_feedback_ll_id = 2131361989;
    public static final int anythink_myoffer_feedback_ll_report_ad_1 = 2131361990;
    public static final int anythink_myoffer_feedback_ll_report_ad_2 = 2131361991;
    public static final int anythink_myoffer_feedback_tv_1 = 2131361992;
    public static final int anythink_myoffer_feedback_tv_2 = 2131361993;
    public static final int anythink_myoffer_feedback_tv_3 = 2131361994;
    public static final int anythink_myoffer_feedback_tv_4 = 2131361995;
    public static final int anythink_myoffer_feedback_tv_5 = 2131361996;
    public static final int anythink_myoffer_feedback_tv_6 = 2131361997;
    public static final int anythink_myoffer_feedback_tv_7 = 2131361998;
    public static final int anythink_myoffer_feedback_tv_8 = 2131361999;
    public static final int anythink_myoffer_feedback_tv_9 = 2131362000;
    public static final int anythink_myoffer_feedback_tv_abnormal = 2131362001;
    /**
     * The run skips 2131362002 and 2131362003 before this value.
     */
    public static final int anythink_myoffer_feedback_tv_commit = 2131362004;
    public static final int anythink_myoffer_feedback_tv_other_suggestion = 2131362005;
    public static final int anythink_myoffer_feedback_tv_report_ad = 2131362006;
    public static final int anythink_myoffer_four_element_container = 2131362007;
    public static final int anythink_myoffer_four_element_container_bg = 2131362008;
    public static final int anythink_myoffer_full_screen_view_id = 2131362009;
    public static final int anythink_myoffer_guide_to_click_finger = 2131362010;
    public static final int anythink_myoffer_guide_to_click_view = 2131362011;
    public static final int anythink_myoffer_half_screen_view_id = 2131362012;
    public static final int anythink_myoffer_iv_banner_icon = 2131362013;
    public static final int anythink_myoffer_loading_id = 2131362014;
    public static final int anythink_myoffer_media_ad_bg_blur = 2131362015;
    public static final int anythink_myoffer_media_ad_close = 2131362016;
    public static final int anythink_myoffer_media_ad_container = 2131362017;
    public static final int anythink_myoffer_media_ad_cta = 2131362018;
    public static final int anythink_myoffer_media_ad_icon = 2131362019;
    public static final int anythink_myoffer_media_ad_main_image = 2131362020;
    public static final int anythink_myoffer_media_ad_main_image_container = 2131362021;
    public static final int anythink_myoffer_panel_view_blank = 2131362022;
    public static final int anythink_myoffer_permission_manage = 2131362024;
    public static final int anythink_myoffer_player_view_id = 2131362025;
    public static final int anythink_myoffer_privacy_agreement = 2131362026;
    public static final int anythink_myoffer_publisher_name = 2131362027;
    public static final int anythink_myoffer_rl_container = 2131362028;
    public static final int anythink_myoffer_rl_root = 2131362029;
    public static final int anythink_myoffer_shake_border_view = 2131362030;
    public static final int anythink_myoffer_shake_hint_text = 2131362031;
    public static final int anythink_myoffer_shake_view = 2131362032;
    public static final int anythink_myoffer_splash_ad_bottom_container = 2131362033;
    public static final int anythink_myoffer_splash_ad_content_image_area = 2131362034;
    public static final int anythink_myoffer_splash_ad_install_btn = 2131362035;
    public static final int anythink_myoffer_splash_ad_lable = 2131362036;
    public static final int anythink_myoffer_splash_ad_lable_area = 2131362037;
    public static final int anythink_myoffer_splash_ad_title = 2131362038;
    public static final int anythink_myoffer_splash_bg = 2131362039;
    public static final int anythink_myoffer_splash_desc = 2131362040;
    public static final int anythink_myoffer_splash_icon = 2131362041;
    public static final int anythink_myoffer_splash_root = 2131362042;
    public static final int anythink_myoffer_splash_skip = 2131362043;
    public static final int anythink_myoffer_splash_skip_area = 2131362044;
    public static final int anythink_myoffer_tv_banner_desc = 2131362045;
    public static final int anythink_myoffer_tv_banner_title = 2131362046;
    public static final int anythink_myoffer_version_name = 2131362047;
    public static final int anythink_myoffer_wave_anim_image = 2131362048;
    public static final int anythink_myoffer_wave_anim_image2 = 2131362049;
    public static final int anythink_native_ec_controller = 2131362050;
    public static final int anythink_native_ec_layout = 2131362051;
    public static final int anythink_native_endcard_feed_btn = 2131362052;
    public static final int anythink_playercommon_ll_loading = 2131362053;
    public static final int anythink_playercommon_ll_sur_container = 2131362054;
    public static final int anythink_playercommon_rl_root = 2131362055;
    public static final int anythink_policy_agree_view = 2131362056;
    public static final int anythink_policy_content_view = 2131362057;
    public static final int anythink_policy_loading_view = 2131362058;
    public static final int anythink_policy_reject_view = 2131362059;
    public static final int anythink_policy_webview_area = 2131362060;
    public static final int anythink_reward_choice_one_like_iv = 2131362061;
    public static final int anythink_reward_click_tv = 2131362062;
    public static final int anythink_reward_desc_tv = 2131362063;
    public static final int anythink_reward_end_card_item_iv = 2131362064;
    public static final int anythink_reward_end_card_item_title_tv = 2131362065;
    public static final int anythink_reward_end_card_like_tv = 2131362066;
    public static final int anythink_reward_end_card_list_rlv = 2131362067;
    public static final int anythink_reward_end_card_more_offer_rl = 2131362068;
    public static final int anythink_reward_end_card_offer_title_rl = 2131362069;
    public static final int anythink_reward_icon_riv = 2131362070;
    public static final int anythink_reward_logo_iv = 2131362071;
    public static final int anythink_reward_stars_mllv = 2131362072;
    public static final int anythink_reward_title_tv = 2131362073;
    public static final int anythink_rl_content = 2131362074;
    public static final int anythink_rl_playing_close = 2131362075;
    public static final int anythink_sound_switch = 2131362076;
    public static final int anythink_splash_feedback = 2131362077;
    public static final int anythink_splash_iv_foregroundimage = 2131362078;
    public static final int anythink_splash_iv_icon = 2131362079;
    public static final int anythink_splash_iv_image = 2131362080;
    public static final int anythink_splash_iv_image_bg = 2131362081;
    public static final int anythink_splash_iv_link = 2131362082;
    public static final int anythink_splash_landscape_foreground = 2131362083;
    public static final int anythink_splash_layout_appinfo = 2131362084;
    public static final int anythink_splash_layout_foreground = 2131362085;
    public static final int anythink_splash_topcontroller = 2131362086;
    public static final int anythink_splash_tv_adcircle = 2131362087;
    public static final int anythink_splash_tv_adrect = 2131362088;
    public static final int anythink_splash_tv_appinfo = 2131362089;
    public static final int anythink_splash_tv_click = 2131362090;
    public static final int anythink_splash_tv_permission = 2131362091;
    public static final int anythink_splash_tv_privacy = 2131362092;
    public static final int anythink_splash_tv_skip = 2131362093;
    public static final int anythink_splash_tv_title = 2131362094;
    public static final int anythink_sv_starlevel = 2131362095;
    public static final int anythink_tag_icon = 2131362096;
    public static final int anythink_tag_title = 2131362097;
    public static final int anythink_temp_container = 2131362098;
    public static final int anythink_tips = 2131362099;
    public static final int anythink_tips_area = 2131362100;
    public static final int anythink_title_layout = 2131362101;
    public static final int anythink_top_control = 2131362102;
    public static final int anythink_top_finger_bg = 2131362103;
    public static final int anythink_top_icon_iv = 2131362104;
    public static final int anythink_top_item_rl = 2131362105;
    public static final int anythink_top_iv = 2131362106;
    public static final int anythink_top_play_bg = 2131362107;
    public static final int anythink_top_ration = 2131362108;
    public static final int anythink_top_title_tv = 2131362109;
    public static final int anythink_tv_appdesc = 2131362110;
    public static final int anythink_tv_apptitle = 2131362111;
    public static final int anythink_tv_count = 2131362112;
    public static final int anythink_tv_cta = 2131362113;
    public static final int anythink_tv_desc = 2131362114;
    public static final int anythink_tv_install = 2131362115;
    public static final int anythink_tv_number = 2131362116;
    public static final int anythink_tv_number_layout = 2131362117;
    public static final int anythink_tv_splash_shake_hint_text = 2131362118;
    public static final int anythink_tv_title = 2131362119;
    public static final int anythink_tv_vasttag = 2131362120;
    public static final int anythink_tv_vasttitle = 2131362121;
    public static final int anythink_vec_btn = 2131362122;
    public static final int anythink_vec_iv_close = 2131362123;
    public static final int anythink_vec_iv_icon = 2131362124;
    public static final int anythink_vec_tv_desc = 2131362125;
    public static final int anythink_vec_tv_title = 2131362126;
    public static final int anythink_vfpv = 2131362127;
    public static final int anythink_vfpv_fl = 2131362128;
    public static final int anythink_video_common_alertview_cancel_button = 2131362129;
    public static final int anythink_video_common_alertview_confirm_button = 2131362130;
    public static final int anythink_video_common_alertview_contentview = 2131362131;
    public static final int anythink_video_common_alertview_contentview_scrollview = 2131362132;
    public static final int anythink_video_common_alertview_line = 2131362133;
    public static final int anythink_video_common_alertview_titleview = 2131362134;
    public static final int anythink_video_progress_bar = 2131362135;
    public static final int anythink_video_templete_container = 2131362136;
    public static final int anythink_video_templete_progressbar = 2131362137;
    public static final int anythink_video_templete_videoview = 2131362138;
    public static final int anythink_video_templete_webview_parent = 2131362139;
    public static final int anythink_videoview_bg = 2131362140;
    public static final int anythink_viewgroup_ctaroot = 2131362141;
    public static final int anythink_windwv_close = 2131362142;
    /**
     * Last literal. From ALT at 2131361792 up to 2131362143 lie 352 values; literals in this class
     * hold 338 of them and skip the other 14.
     */
    public static final int anythink_windwv_content_rl = 2131362143;
}
